/*
 * Drives the reference screen against a local SyncServer. storeWithTables builds a server store
 * with two rows for every name in TABLES. Each test seeds the local database through Bantu helpers
 * and opens ReferensiActivity, then either triggers the sync menu and counts rows per table or
 * opens category rows and reads the entries screen they lead to. tearDown stops the server field
 * unconditionally, so every test here must start one.
 */
package com.caldavo.disbunak;

import static com.caldavo.disbunak.Bantu.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import syncserver.SyncServer;

/** J6 reference import through the sync server replacement, J7 reference entries. */
@RunWith(RobolectricTestRunner.class)
public class ReferensiTest {
    /**
     * Names the import is expected to fill; the first test checks each one, and the x_ tables also
     * carry the ProvID, KabID and KecID links checked at its end.
     */
    private static final String[] TABLES = {"m_asal_bibit", "m_jenis_pupuk", "m_jenis_bibit", "m_bahan_pupuk",
            "m_jenis_tanah", "m_kepemilikan", "m_komoditas", "m_pelatihan", "m_pola_tanam", "m_satuan_berat",
            "m_satuan_isi", "m_satuan_luas", "m_satuan_point", "m_sektor", "m_sertifikasi", "m_status_lahan",
            "m_sumpenda", "m_tingkat_suplier", "m_pekerjaan", "x_provinsi", "x_kabupaten", "x_kecamatan", "x_kelurahan"};
    private SyncServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each table gets rows with id "1" and "2" and text such as "m_sektor 1", plus the same provId
     * 14, kabId 1401 and kecId 1401010, so the x_ tables can be checked against those keys; the
     * whole map goes under the store's "referensi" key.
     */
    private JSONObject storeWithTables() throws Exception {
        JSONObject ref = new JSONObject();
        for (String t : TABLES) {
            JSONArray rows = new JSONArray();
            for (int i = 1; i <= 2; i++) {
                rows.put(new JSONObject().put("id", String.valueOf(i)).put("text", t + " " + i)
                        .put("provId", "14").put("kabId", "1401").put("kecId", "1401010"));
            }
            ref.put(t, rows);
        }
        return store().put("referensi", ref);
    }

    @Test
    public void importFillsEveryTableAndLeavesCurrentOnesAlone() throws Exception {
        JSONObject store = storeWithTables();
        // 2001 rows take two pages of 2000, and the 2002 local ones are more than that.
        for (int i = 3; i <= 2001; i++) {
            // Ids 3 to 2001 join the two rows made above, giving m_pekerjaan 2001 rows on the
            // server.
            store.getJSONObject("referensi").getJSONArray("m_pekerjaan").put(new JSONObject().put("id", String.valueOf(i)).put("text", "Kerja " + i));
        }
        SQLiteDatabase lokal = db().getWritableDatabase();
        // One transaction keeps the 2002 inserts together; the ids run from 10001 to 12002, so
        // none clashes with the server's ids 1 to 2001.
        lokal.beginTransaction();
        for (int i = 1; i <= 2002; i++) {
            lokal.execSQL("insert into m_pekerjaan (PekerjaanID, Pekerjaan) values (?, ?)", new Object[]{10000 + i, "Lama " + i});
        }
        lokal.setTransactionSuccessful();
        lokal.endTransaction();
        server = server(store);
        token(server);
        // Already as many rows as the server holds: left untouched.
        row("m_sektor", "SektorID", 9, "Sektor", "Lokal A");
        row("m_sektor", "SektorID", 8, "Sektor", "Lokal B");
        // Fewer rows than the server: replaced.
        row("m_komoditas", "KomoditasID", 7, "Komoditas", "Lama");
        // 22 category rows are expected, one fewer than TABLES holds.
        ReferensiActivity a = start(ReferensiActivity.class);
        assertEquals(22, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        shadowOf(a).clickMenuItem(R.id.mnSync);
        ya();
        // The success toast is matched with its trailing space, and idleUntil keeps running the
        // looper until it appears.
        idleUntil(() -> "BERHASIL ".equals(toast()));
        for (String t : TABLES) {
            // m_pekerjaan must end with exactly the server's 2001 rows, so its 2002 local rows are
            // replaced even though they outnumber the server's; every other table holds two.
            assertEquals(t, t.equals("m_pekerjaan") ? 2001 : 2, count(t, ""));
        }
        assertEquals(1, count("m_sektor", "where Sektor = 'Lokal A'"));
        assertEquals(0, count("m_komoditas", "where Komoditas = 'Lama'"));
        // KabID comes from the row's id, ProvID from provId and the name from the row's text.
        assertEquals(1, count("x_kabupaten", "where KabID = '1' and ProvID = '14' and Kab = 'x_kabupaten 1'"));
        // x_kecamatan takes its KabID from kabId and x_kelurahan its KecID from kecId, so both
        // server rows of each match.
        assertEquals(2, count("x_kecamatan", "where KabID = '1401'"));
        assertEquals(2, count("x_kelurahan", "where KecID = '1401010'"));
    }

    @Test
    public void refusedTokenAfterLoginEndsWithDataGagal() throws Exception {
        // An unknown token used right after login (barulogin "1") must end with the "Data Gagal"
        // toast and leave the first table empty.
        server = server(storeWithTables());
        login("Token", "tidak-dikenal");
        start(ReferensiActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReferensiActivity.class)
                .putExtra("barulogin", "1"));
        idleUntil(() -> toast() != null);
        assertEquals("Data Gagal", toast());
        assertEquals(0, count("m_asal_bibit", ""));
    }

    /** Taps the category row as the user does and returns the title and entries shown. */
    private String entriesOf(ReferensiActivity a, int position) {
        // The tap goes to the row's lin view, as a user's finger would, rather than to the item
        // root.
        item((RecyclerView) a.findViewById(R.id.recycler_view), position).findViewById(R.id.lin).performClick();
        DaftarReferensiActivity d = follow(a, DaftarReferensiActivity.class);
        RecyclerView rv = d.findViewById(R.id.recycler_view);
        // Builds "TITLE, entry, ..." from the action bar title and each row's txtsimple text, in
        // adapter order.
        StringBuilder shown = new StringBuilder(d.getSupportActionBar().getTitle());
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            shown.append(", ").append(((TextView) item(rv, i).findViewById(R.id.txtsimple)).getText());
        }
        return shown.toString();
    }

    @Test
    public void categoryRowListsItsTableEntries() throws Exception {
        server = server(store());
        row("m_komoditas", "KomoditasID", 1, "Komoditas", "Kelapa Sawit", "SektorID", 1);
        row("m_komoditas", "KomoditasID", 2, "Komoditas", "Karet", "SektorID", 1);
        row("x_kelurahan", "KelID", "1401010001", "KecID", "1401010", "Kel", "Langgini");
        ReferensiActivity a = start(ReferensiActivity.class);
        // Positions index the 22 category rows: 6 opens the KOMODITAS list and 21 the KELURAHAN
        // one, each showing the local rows in insertion order.
        assertEquals("KOMODITAS, Kelapa Sawit, Karet", entriesOf(a, 6));
        assertEquals("KELURAHAN, Langgini", entriesOf(a, 21));
    }
}
