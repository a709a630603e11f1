/*
 * Tests the farmer list and form screens and the import from a sync server. The list tests seed
 * t_petani, t_lahan and t_lahan_poligon, then check search, the no-data image, row actions, and
 * deletes that also remove land and polygons. The import tests start a SyncServer holding three
 * farmers, three plots and three polygon points built from the PETANI, LAHAN and POLIGON column
 * lists. They trigger the sync menu and wait for the final toast, and the server is stopped after
 * each test. The form tests fill PetaniInputActivity, feed it camera or gallery results, and read
 * the saved row back.
 */
package com.caldavo.disbunak;

import static com.caldavo.disbunak.Bantu.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import syncserver.SyncServer;

/** J8 farmer list, J9 import, J10 add and edit, J11 row actions. */
@RunWith(RobolectricTestRunner.class)
public class PetaniTest {
    /**
     * Column list for each farmer record the server returns. The test gives values only to Kode,
     * Nama and JK.
     */
    private static final String PETANI = "Kode,NA,CreateDate,CreateLocation,Nama,NoKTP,NoKK,NoNPWP,KodePos,JK,TmpLahir,"
            + "TglLahir,Alamat,ProvID,KabID,KecID,KelID,Email,NoTelp,JKel,PemetaanID,SumpendaID,PekerjaanID";
    /**
     * Land columns. PetaniKode is not in this list and is added per record in storeWith, which is
     * how the broken land stage is built.
     */
    private static final String LAHAN = "Kode,Alamat,ProvID,KabID,KecID,KelID,PointX,PointY,PointID,KepemilikanID,"
            + "KepemilikanNo,LuasID,LuasAreal,LuasTanaman,KomoditasID,BeratID,Produksi,JenisBibitID,IsiID,Isi,PolaID,"
            + "TanamanLain,BahanPupukID,TanahID,Tahun,SertifikasiID,StatusID,NoSTDB,NoSPPL,Poktan,Gapoktan,PabrikID,"
            + "MitraID,PemetaanID,SuplierKode,CreateDate,CreateLocation";
    /**
     * Polygon columns. LahanKode and PointIndex are added per point.
     */
    private static final String POLIGON = "PointID,PointX,PointY,Keterangan,CreateDate,CreateLocation";
    /**
     * Held in a field so tearDown can stop it even when an assertion fails.
     */
    private SyncServer server;

    @After
    public void tearDown() {
        // Only the import tests start a server.
        if (server != null) {
            server.stop();
        }
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rvPetani);
    }

    private static int shown(Activity a) {
        return list(a).getAdapter().getItemCount();
    }

    @Test
    public void listSearchesByNameAndDeletesAllAfterConfirming() {
        int budi = row("t_petani", "Nama", "Budi", "Alamat", "Kampar", "Kode", "P1");
        row("t_petani", "Nama", "Siti", "Alamat", "Siak", "Kode", "P2");
        row("t_lahan", "PetaniIDAndro", budi, "Kode", "L1");
        // LahanIDAndro 1 links this point to the first t_lahan row, L1.
        row("t_lahan_poligon", "LahanIDAndro", 1, "PointIndex", 1);
        PetaniListActivity a = start(PetaniListActivity.class);
        assertEquals(2, shown(a));
        assertEquals(View.GONE, a.findViewById(R.id.img_no_data).getVisibility());
        // Budi, the first row, owns one plot, so his card reads "1 Lahan".
        assertEquals("1 Lahan", ((TextView) item(list(a), 0).findViewById(R.id.txtjmllahan)).getText().toString());

        SearchView search = (SearchView) shadowOf(a).getOptionsMenu().findItem(R.id.app_bar_search).getActionView();
        // Lowercase "sit" matches "Siti", so the search ignores case.
        search.setQuery("sit", false);
        assertEquals(1, shown(a));
        assertEquals("Siti", ((TextView) item(list(a), 0).findViewById(R.id.txtNama)).getText().toString());
        // A query that matches nobody shows the no-data image again.
        search.setQuery("zzz", false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_no_data).getVisibility());

        shadowOf(a).clickMenuItem(R.id.mnHapus);
        // Answering the delete prompt with the negative button leaves both farmers in place.
        answer(android.app.AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, count("t_petani", ""));
        shadowOf(a).clickMenuItem(R.id.mnHapus);
        ya();
        // A confirmed delete empties farmers, land and polygon points together.
        assertEquals(0, count("t_petani", "") + count("t_lahan", "") + count("t_lahan_poligon", ""));
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_no_data).getVisibility());
        assertEquals("Data Petani Berhasil Dihapus", toast());
    }

    @Test
    public void rowOfFarmerWithCodeDropsGreyOfRowBeforeIt() {
        row("t_petani", "Nama", "Baru", "Kode", "");
        row("t_petani", "Nama", "Budi", "Kode", "P1");
        RecyclerView rv = list(start(PetaniListActivity.class));
        // One holder is bound twice, as happens when a view is recycled. The unsynced farmer with
        // an empty Kode gets a colour filter, and binding P1 into the same holder must clear it.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        ImageView img = holder.itemView.findViewById(R.id.image);
        rv.getAdapter().bindViewHolder(holder, 0);
        assertNotNull(img.getColorFilter());
        rv.getAdapter().bindViewHolder(holder, 1);
        assertNull(img.getColorFilter());
    }

    /**
     * Builds the server store: farmers P1 to P3, plots L1 to L3, and three points of L2 with
     * PointIndex 1 to 3. With brokenLand set, no plot gets a PetaniKode.
     */
    private JSONObject storeWith(boolean brokenLand) throws Exception {
        JSONArray petani = new JSONArray(), lahan = new JSONArray(), poligon = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            petani.put(fields(PETANI, "Kode", "P" + i, "Nama", "Petani " + i, "JK", "L"));
            lahan.put(fields(LAHAN, "Kode", "L" + i, "Alamat", "Kebun " + i));
            if (!brokenLand) {
                // L3 goes to P1, so P1 owns L1 and L3, P2 owns L2, and P3 owns none.
                lahan.getJSONObject(i - 1).put("PetaniKode", i == 3 ? "P1" : "P" + i);
            }
            poligon.put(fields(POLIGON, "LahanKode", "L2", "PointIndex", String.valueOf(i), "PointX", "0." + i));
        }
        return store().put("petani", petani).put("lahan", lahan).put("lahan_poligon", poligon);
    }

    /**
     * Runs the import from the list menu, confirms it, and waits until toast() returns the
     * expected text before returning the list screen.
     */
    private PetaniListActivity runImport(String doneToast) {
        PetaniListActivity a = start(PetaniListActivity.class);
        shadowOf(a).clickMenuItem(R.id.mnSync);
        ya();
        idleUntil(() -> doneToast.equals(toast()));
        return a;
    }

    @Test
    public void importTakesFarmersLandAndPolygonsPageByPageWithoutDuplicates() throws Exception {
        server = server(storeWith(false));
        token(server);
        // A local unsynced farmer must survive the import, so the list shows 3 imported plus 1
        // local, which is 4.
        row("t_petani", "Nama", "Lokal", "Kode", "");
        PetaniListActivity a = runImport("Import Data Berhasil");
        assertEquals(4, shown(a));
        assertEquals(4, count("t_petani", ""));
        int p1 = db().get_id("t_petani", "Kode", "P1");
        // P1 owns L1 and L3, each linked by both local id and code.
        assertEquals(2, count("t_lahan", "where PetaniIDAndro = " + p1 + " and PetaniKode = 'P1'"));
        int l2 = db().get_id("t_lahan", "Kode", "L2");
        // All three points belong to L2 and are linked by both local id and code.
        assertEquals(3, count("t_lahan_poligon", "where LahanIDAndro = " + l2 + " and LahanKode = 'L2'"));

        // Cleared so the second run's confirmation and toast wait see only the new dialog and
        // toast.
        ShadowDialog.reset();
        ShadowToast.reset();
        runImport("Import Data Berhasil");
        // The second import adds nothing: the counts stay at 4, 3 and 3.
        assertEquals(4, count("t_petani", ""));
        assertEquals(3, count("t_lahan", ""));
        assertEquals(3, count("t_lahan_poligon", ""));
    }

    @Test
    public void failingLandStageToastsAndKeepsFarmers() throws Exception {
        server = server(storeWith(true));
        token(server);
        // With no PetaniKode on any plot, the land stage fails with its own toast. The three
        // farmers written in the farmer stage are kept.
        runImport("Import Data Lahan Gagal");
        assertEquals(3, count("t_petani", ""));
        assertEquals(0, count("t_lahan", ""));
    }

    /**
     * Reference rows for the farmer form. Ridan exists under two kecamatan, so the saved KelID
     * shows which one the form used.
     */
    private void referensi() {
        row("m_pekerjaan", "PekerjaanID", 1, "Pekerjaan", "Petani");
        row("m_pekerjaan", "PekerjaanID", 2, "Pekerjaan", "Pedagang");
        row("m_sumpenda", "SumpendaID", 1, "Sumpenda", "Kebun");
        row("x_provinsi", "ProvID", "14", "Prov", "Riau");
        row("x_kabupaten", "KabID", "1401", "ProvID", "14", "Kab", "Kampar");
        row("x_kecamatan", "KecID", "1401010", "KabID", "1401", "Kec", "Bangkinang");
        row("x_kelurahan", "KelID", "1402010002", "KecID", "1402010", "Kel", "Ridan");
        row("x_kelurahan", "KelID", "1401010001", "KecID", "1401010", "Kel", "Langgini");
        row("x_kelurahan", "KelID", "1401010002", "KecID", "1401010", "Kel", "Ridan");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addFarmerNeedsRequiredFieldsAndStoresRegionDateAndPhoto() throws Exception {
        referensi();
        // The PemetaanID from the login preferences should end up in the saved farmer.
        login("PemetaanID", "5");
        PetaniListActivity list = start(PetaniListActivity.class);
        click(list, R.id.fab);
        PetaniInputActivity a = follow(list, PetaniInputActivity.class);
        // An empty form stops at the name and writes no row.
        click(a, R.id.fab_done);
        ya();
        assertEquals("Isi Nama", ((TextView) a.findViewById(R.id.txtNama)).getError().toString());
        assertEquals(0, count("t_petani", ""));

        type(a, R.id.txtNama, "Budi");
        type(a, R.id.txtNoKTP, "1401");
        type(a, R.id.txtTempatLahir, "Bangkinang");
        type(a, R.id.txtAlamat, "Jl. Sudirman");
        type(a, R.id.txtNoTelp, "0812");
        click(a, R.id.txtTglLahir);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so (1980, 2, 5) is saved as 1980-03-05.
        date.updateDate(1980, 2, 5);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ((Spinner) a.findViewById(R.id.spinner)).setSelection(1);
        ((Spinner) a.findViewById(R.id.spnKel)).setSelection(1);
        // Position 1 of the jenis kelamin spinner is saved as "P", and position 1 of the kelurahan
        // spinner as Ridan, 1401010002. Draining the looper lets their listeners run.
        idle();

        // The camera request leaves a file in the app's Pictures folder. The decoded bytes are
        // written into it before the OK result arrives, as a camera would do.
        Intent taken = foto(a, 0);
        File[] photos = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        Files.write(photos[0].toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        shadowOf(a).receiveResult(taken, Activity.RESULT_OK, null);

        click(a, R.id.fab_done);
        ya();
        assertTrue(a.isFinishing());
        assertEquals("Data Berhasil Disimpan", toast());
        Cursor c = db().get_by_id("t_petani", "Nama", "Budi");
        assertTrue(c.moveToFirst());
        // ProvID 14 is the only province and PekerjaanID 1 the first job, neither picked by the
        // test.
        assertEquals("1980-03-05", c.getString(c.getColumnIndex("TglLahir")));
        assertEquals("P", c.getString(c.getColumnIndex("JK")));
        assertEquals("14", c.getString(c.getColumnIndex("ProvID")));
        assertEquals("1401010002", c.getString(c.getColumnIndex("KelID")));
        assertEquals("1", c.getString(c.getColumnIndex("PekerjaanID")));
        assertEquals("5", c.getString(c.getColumnIndex("PemetaanID")));
        assertTrue(c.getString(c.getColumnIndex("Foto")).endsWith(".jpg"));
    }

    @Test
    public void editFarmerLoadsStoredValuesAndUpdates() throws Exception {
        referensi();
        // Stored as JK L, PekerjaanID 2 (Pedagang) and KelID 1401010002, so the form must select
        // these rather than the first items.
        row("t_petani", "Nama", "Budi", "NoKTP", "1", "TmpLahir", "X", "TglLahir", "1980-03-05", "Alamat", "A",
                "NoTelp", "1", "JK", "L", "PekerjaanID", 2, "SumpendaID", 1, "ProvID", "14", "KabID", "1401",
                "KecID", "1401010", "KelID", "1401010002", "Kode", "P1");
        PetaniListActivity list = start(PetaniListActivity.class);
        menu(item(list(list), 0), R.id.mnUbah);
        PetaniInputActivity a = follow(list, PetaniInputActivity.class);
        idle();
        assertEquals("Budi", text(a, R.id.txtNama));
        assertEquals("Laki-Laki", ((Spinner) a.findViewById(R.id.spinner)).getSelectedItem());
        assertEquals("Pedagang", ((Spinner) a.findViewById(R.id.spinner2)).getSelectedItem());
        // Ridan is chosen through KelID 1401010002 under KecID 1401010, not the other Ridan under
        // 1402010.
        assertEquals("Ridan", ((Spinner) a.findViewById(R.id.spnKel)).getSelectedItem());
        type(a, R.id.txtNama, "Budi Santoso");
        // A picture from an app outside the media store, then a camera that is cancelled.
        Uri dipilih = Uri.parse("content://galeri.lain/foto/1");
        shadowOf(a.getContentResolver()).registerInputStream(dipilih, new ByteArrayInputStream("gambar".getBytes()));
        shadowOf(a).receiveResult(foto(a, 1), Activity.RESULT_OK, new Intent().setData(dipilih));
        shadowOf(a).receiveResult(foto(a, 0), Activity.RESULT_CANCELED, null);
        click(a, R.id.fab_done);
        ya();
        assertEquals("Data Berhasil Diubah", toast());
        // Only Nama changed. JK, KelID and Kode keep their loaded values.
        assertEquals(1, count("t_petani", "where Nama = 'Budi Santoso' and KelID = '1401010002' and JK = 'L' and Kode = 'P1'"));
        Cursor c = db().get_by_id("t_petani", "Kode", "P1");
        c.moveToFirst();
        // Foto holds a local file path whose bytes are the stream's "gambar", so the picked
        // picture was copied into the app.
        assertEquals("gambar", new String(Files.readAllBytes(new File(c.getString(c.getColumnIndex("Foto"))).toPath())));
    }

    @Test
    public void rowOpensLandAndDeletesFarmerWithHisLand() {
        int budi = row("t_petani", "Nama", "Budi", "Alamat", "Kampar", "Kode", "P1");
        int siti = row("t_petani", "Nama", "Siti", "Alamat", "Siak", "Kode", "P2");
        row("t_lahan", "PetaniIDAndro", budi);
        row("t_lahan", "PetaniIDAndro", siti);
        PetaniListActivity a = start(PetaniListActivity.class);
        // A row tap passes the farmer's id, name, address and code to the land list.
        item(list(a), 0).findViewById(R.id.lyt_parent).performClick();
        Intent i = next(a, LahanListActivity.class);
        assertEquals(budi, i.getIntExtra("petaniid", 0));
        assertEquals("Budi", i.getStringExtra("nama"));
        assertEquals("Kampar", i.getStringExtra("alamat"));
        assertEquals("P1", i.getStringExtra("kodepetani"));
        // The row menu's land action passes the same extras, shown here for Siti.
        menu(item(list(a), 1), R.id.mnLahan);
        assertEquals("P2", next(a, LahanListActivity.class).getStringExtra("kodepetani"));

        // Deleting Budi removes only his plot. Siti and her plot stay, and the list drops to one
        // row.
        menu(item(list(a), 0), R.id.mnHapus);
        ya();
        assertEquals(1, count("t_petani", ""));
        assertEquals(1, count("t_lahan", "where PetaniIDAndro = " + siti));
        assertEquals(1, count("t_lahan", ""));
        assertEquals(1, shown(a));
    }
}
