/*
 * Drives the main screen under Robolectric, with login preferences and table rows seeded through
 * the Bantu helpers. The first test starts MainActivity and checks the area line, the sync line
 * and the synced-over-total counts for farmers and land. It then checks that the reference and
 * mapping cards open their screens. The second test walks the change-area dialog: it cancels once,
 * has a save without a kelurahan refused, then stores the chosen kecamatan and kelurahan IDs and
 * names in the login preferences and shows them on screen.
 */
package com.caldavo.disbunak;

import static com.caldavo.disbunak.Bantu.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.Spinner;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J3 home and J4 change of area, on the main screen as the app shows them. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        // Picasso takes its context from this provider, so it is set up before any screen that may
        // call Picasso starts.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.caldavo.disbunak.com.squareup.picasso");
    }

    @Test
    public void homeShowsAreaAndSyncedCountsAndOpensCards() {
        login("KecName", "Bangkinang", "KelName", "Langgini");
        // Synced rows have a Kode; "" and NULL are not counted as synced.
        row("t_petani", "Nama", "A", "Kode", "P1");
        row("t_petani", "Nama", "B", "Kode", "");
        row("t_petani", "Nama", "C", "Kode", null);
        row("t_lahan", "Kode", "L1");
        row("t_lahan", "Kode", "L2");
        MainActivity a = start(MainActivity.class);
        assertEquals("Kec : Bangkinang\nKel : Langgini", text(a, R.id.txtWilayah));
        // No sync time is stored in the login preferences here, so the line ends in "-".
        assertEquals("Terakhir Sinkron Data : -", text(a, R.id.txtInfoSync));
        // Of the three farmer rows only P1 counts as synced, giving "1/3". Both land rows have a
        // Kode, giving "2/2".
        assertEquals("1/3", text(a, R.id.txtPersentase1));
        assertEquals("2/2", text(a, R.id.txtPersentase2));
        click(a, R.id.cvReferensi);
        next(a, ReferensiActivity.class);
        click(a, R.id.cvPemetaan);
        next(a, PetaniListActivity.class);
    }

    @Test
    public void changeAreaListsKecamatanOfKabupatenAndStoresChoice() {
        // Only KabID 1401 is stored, so the kecamatan list should hold the three rows of 1401 and
        // leave out KecID 21.
        login("KabID", "1401", "KecName", "Bangkinang", "KelName", "-");
        // Names that stand in another area too are told apart by their area.
        row("x_kecamatan", "KecID", "21", "KabID", "1402", "Kec", "Kampar Kiri");
        row("x_kecamatan", "KecID", "11", "KabID", "1401", "Kec", "Bangkinang");
        row("x_kecamatan", "KecID", "12", "KabID", "1401", "Kec", "Kampar Kiri");
        row("x_kecamatan", "KecID", "13", "KabID", "1401", "Kec", "Tanpa Kelurahan");
        row("x_kelurahan", "KelID", "111", "KecID", "11", "Kel", "Langgini");
        row("x_kelurahan", "KelID", "112", "KecID", "11", "Kel", "Mentulik");
        row("x_kelurahan", "KelID", "121", "KecID", "12", "Kel", "Lipat Kain");
        row("x_kelurahan", "KelID", "122", "KecID", "12", "Kel", "Mentulik");
        MainActivity a = start(MainActivity.class);

        // The first opening is cancelled only to check that btnbatal closes the dialog.
        click(a, R.id.floatingActionButton);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btnbatal).performClick();
        assertFalse(d.isShowing());

        click(a, R.id.floatingActionButton);
        d = ShadowDialog.getLatestDialog();
        Spinner kec = d.findViewById(R.id.spinner4);
        Spinner kel = d.findViewById(R.id.spinner5);
        // Three kecamatan belong to 1401. The one matching the stored KecName is preselected.
        assertEquals(3, kec.getCount());
        assertEquals("Bangkinang", kec.getSelectedItem());
        // Position 2 is KecID 13, which has no kelurahan rows, so saving must be refused with a
        // toast and no KecID written.
        kec.setSelection(2);
        // Spinner selection listeners run through the main looper, so queued work is drained
        // before their effects are checked.
        idle();
        d.findViewById(R.id.button2).performClick();
        assertEquals("Kelurahan belum dipilih", toast());
        assertEquals(null, login().getString("KecID", null));
        kec.setSelection(1);
        idle();
        // KecID 12 has two kelurahan. Mentulik exists under both 11 and 12, and the stored KelID
        // 122 shows that the one under 12 was taken.
        assertEquals(2, kel.getCount());
        kel.setSelection(1);
        d.findViewById(R.id.button2).performClick();
        assertFalse(d.isShowing());
        SharedPreferences sp = login();
        assertEquals("12", sp.getString("KecID", null));
        assertEquals("Kampar Kiri", sp.getString("KecName", null));
        assertEquals("122", sp.getString("KelID", null));
        assertEquals("Mentulik", sp.getString("KelName", null));
        // The area line is refreshed from the new choice without restarting the activity.
        assertEquals("Kec : Kampar Kiri\nKel : Mentulik", text(a, R.id.txtWilayah));
    }
}
