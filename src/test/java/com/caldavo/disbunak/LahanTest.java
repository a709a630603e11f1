/*
 * Covers the land screens: a farmer's land grid, the add and edit form, and the card menu. Each
 * test seeds tables with row and reaches a screen the way a user does, by tapping the first farmer
 * in PetaniListActivity and then the fab or a card. It follows the intents that get started, so
 * the extras passed between the list, LahanInputActivity, PoligonActivity and PoligonShowActivity
 * are checked along with the rows written to t_lahan and t_lahan_poligon. referensi fills the
 * master tables that the form's spinners read.
 */
package com.caldavo.disbunak;

import static com.caldavo.disbunak.Bantu.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J12 land of a farmer, J13 add and edit land, J14 land card actions. */
@RunWith(RobolectricTestRunner.class)
public class LahanTest {

    private static RecyclerView grid(LahanListActivity a) {
        return a.findViewById(R.id.rvLahan);
    }

    /** Opens the land of the first farmer of the list, as a tap on his row does. */
    private static LahanListActivity openFirstFarmer() {
        PetaniListActivity list = start(PetaniListActivity.class);
        item((RecyclerView) list.findViewById(R.id.rvPetani), 0).findViewById(R.id.lyt_parent).performClick();
        return follow(list, LahanListActivity.class);
    }

    @Test
    public void farmerLandGridShowsOnlyHisPlotsAndAddsForHim() {
        // row returns the id of the new row, which is used below as the PetaniIDAndro link and
        // compared with the petaniid extra.
        int budi = row("t_petani", "Nama", "Budi", "Alamat", "Kampar", "Kode", "P1");
        int siti = row("t_petani", "Nama", "Siti", "Kode", "P2");
        row("t_lahan", "PetaniIDAndro", budi, "Alamat", "Kebun Timur", "KomoditasID", 2);
        // Siti's plot is stored between Budi's two. The grid must leave it out, so Budi's Kebun
        // Barat still shows as his second card.
        row("t_lahan", "PetaniIDAndro", siti, "Alamat", "Kebun Siti");
        row("t_lahan", "PetaniIDAndro", budi, "Alamat", "Kebun Barat");
        LahanListActivity a = openFirstFarmer();
        assertEquals("Budi", text(a, R.id.txtNama));
        assertEquals(2, grid(a).getAdapter().getItemCount());
        View second = item(grid(a), 1);
        // Card titles count positions in this farmer's own grid, so Kebun Barat is "Lahan 2" even
        // though it is the third t_lahan row.
        assertEquals("Lahan 2", ((TextView) second.findViewById(R.id.name)).getText().toString());
        assertEquals("Kebun Barat", ((TextView) second.findViewById(R.id.brief)).getText().toString());

        click(a, R.id.fab);
        Intent add = next(a, LahanInputActivity.class);
        // The fab passes the farmer's local id and code, so the new plot is stored against him.
        assertEquals(budi, add.getIntExtra("petaniid", 0));
        assertEquals("P1", add.getStringExtra("kodepetani"));
    }

    @Test
    public void landGridReadsAgainWhenShownAgain() {
        int budi = row("t_petani", "Nama", "Budi", "Kode", "P1");
        // Built with a controller instead of start, so the same activity can be paused and resumed
        // in place.
        ActivityController<LahanListActivity> c = Robolectric.buildActivity(LahanListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LahanListActivity.class).putExtra("petaniid", budi)).setup();
        assertEquals(0, grid(c.get()).getAdapter().getItemCount());
        row("t_lahan", "PetaniIDAndro", budi);
        // The activity is not recreated, so the new row can only appear if the grid reads the
        // table again on resume.
        c.pause().resume();
        assertEquals(1, grid(c.get()).getAdapter().getItemCount());
    }

    /**
     * Master rows for each spinner of the land form. The IDs chosen here show up in the saved row
     * checked later, for example JenisBibitID 4 as the only bibit.
     */
    private static void referensi() {
        row("m_kepemilikan", "KepemilikanID", 1, "Kepemilikan", "SHM");
        row("m_satuan_luas", "LuasID", 1, "Satuan", "m2", "Standar", 0);
        // Ha is marked Standar 1 although it is stored after m2, and the form is expected to list
        // it first.
        row("m_satuan_luas", "LuasID", 2, "Satuan", "Ha", "Standar", 1);
        row("m_satuan_berat", "BeratID", 1, "Satuan", "Kg", "Standar", 1);
        row("m_satuan_isi", "IsiID", 1, "Satuan", "Batang", "Standar", 1);
        row("m_jenis_bibit", "JenisBibitID", 4, "AsalBibitID", 1, "JenisBibit", "Tenera");
        row("m_pola_tanam", "PolaID", 1, "Pola", "Monokultur");
        row("m_pola_tanam", "PolaID", 2, "Pola", "Campuran");
        row("m_bahan_pupuk", "BahanPupukID", 1, "JenisPupukID", 1, "BahanPupuk", "Urea");
        row("m_jenis_tanah", "TanahID", 1, "Tanah", "Mineral");
        row("m_sertifikasi", "SertifikasiID", 1, "Sertifikasi", "ISPO");
        row("m_status_lahan", "StatusID", 1, "Status", "APL");
        row("m_komoditas", "KomoditasID", 1, "Komoditas", "Kelapa Sawit");
        row("m_komoditas", "KomoditasID", 2, "Komoditas", "Karet");
    }

    @Test
    public void addLandNeedsAddressTakesLocationAndOtherCrop() {
        referensi();
        // KecID and PemetaanID come from the login preferences and are copied into the new land
        // row.
        login("KecID", "1401010", "PemetaanID", "5");
        row("t_petani", "Nama", "Budi", "Kode", "P1");
        // This device position should fill PointX and PointY and give the CreateLocation text
        // "0.5, 101.25".
        lokasi(0.5, 101.25);
        LahanListActivity list = openFirstFarmer();
        click(list, R.id.fab);
        LahanInputActivity a = follow(list, LahanInputActivity.class);
        // Lets queued main-looper work run before the position and spinner fields are read.
        idle();
        assertEquals("0.5", text(a, R.id.edtPointX));
        assertEquals("101.25", text(a, R.id.edtPointY));
        // The standard unit comes first.
        assertEquals("Ha", ((Spinner) a.findViewById(R.id.opsiSatuanLuas)).getItemAtPosition(0));

        // With every field empty, the address is the first required field reported.
        click(a, R.id.fab_done);
        ya();
        assertEquals("Isi Alamat", ((TextView) a.findViewById(R.id.edtAlamat)).getError().toString());

        // The other-crop field stays hidden for Monokultur and shows once position 1, Campuran, is
        // picked. Campuran is then saved as PolaID 2.
        assertEquals(View.GONE, a.findViewById(R.id.edtTanamanLain).getVisibility());
        ((Spinner) a.findViewById(R.id.opsiPolaTanam)).setSelection(1);
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.edtTanamanLain).getVisibility());
        type(a, R.id.edtTanamanLain, "Pisang");
        type(a, R.id.edtAlamat, "Kebun Timur");
        type(a, R.id.edtKelompokTani, "Tani Maju");
        // With the address and kelompok tani filled, the next field reported is gabungan kelompok
        // tani.
        click(a, R.id.fab_done);
        ya();
        assertEquals("Isi Gabungan Kelompok Tani", ((TextView) a.findViewById(R.id.edtGabKelTani)).getError().toString());
        type(a, R.id.edtGabKelTani, "Gapoktan");
        ((Spinner) a.findViewById(R.id.opsiKomoditas)).setSelection(1);
        click(a, R.id.fab_done);
        ya();
        assertTrue(a.isFinishing());
        // PetaniIDAndro 1 is Budi, the only farmer row. LuasID 2 is the preselected standard Ha,
        // and JenisBibitID 4 the only bibit, left as the spinner's default. KomoditasID 2 is Karet
        // at position 1.
        assertEquals(1, count("t_lahan", "where PetaniIDAndro = 1 and PetaniKode = 'P1' and Alamat = 'Kebun Timur'"
                + " and PointX = '0.5' and PointY = '101.25' and TanamanLain = 'Pisang' and PolaID = 2 and LuasID = 2"
                + " and KomoditasID = 2 and JenisBibitID = 4 and KecID = '1401010' and PemetaanID = 5 and CreateLocation = '0.5, 101.25'"));
    }

    @Test
    public void editLandLoadsItsValuesAndUpdates() {
        referensi();
        int budi = row("t_petani", "Nama", "Budi", "Kode", "P1");
        // A stored plot with its own point, photo and Campuran pattern, so the form must load
        // these rather than its defaults.
        row("t_lahan", "PetaniIDAndro", budi, "Alamat", "Lama", "Poktan", "A", "Gapoktan", "B", "PolaID", 2,
                "TanamanLain", "Pisang", "KomoditasID", 2, "Kode", "L1", "PointX", "1.5", "PointY", "102", "Foto", "lama.jpg");
        // The device stands elsewhere: the stored point stays.
        lokasi(0.5, 101.25);
        LahanListActivity list = openFirstFarmer();
        // Tapping a card opens the form in edit mode for that plot.
        item(grid(list), 0).findViewById(R.id.lyt_parent).performClick();
        LahanInputActivity a = follow(list, LahanInputActivity.class);
        assertEquals("L1", text(a, R.id.txtkode));
        // KomoditasID 2 is Karet, which the form preselects.
        assertEquals("Karet", ((Spinner) a.findViewById(R.id.opsiKomoditas)).getSelectedItem());
        // The loaded PolaID 2 makes the other-crop field visible on load.
        assertEquals(View.VISIBLE, a.findViewById(R.id.edtTanamanLain).getVisibility());
        type(a, R.id.edtAlamat, "Baru");
        // A cancelled camera keeps the stored photo.
        shadowOf(a).receiveResult(foto(a, 0), Activity.RESULT_CANCELED, null);
        click(a, R.id.fab_done);
        ya();
        assertEquals("Data Berhasil Diubah", toast());
        // Alamat changed while Kode L1 stayed, so the existing row was updated and no new row was
        // added. PointX 1.5, PointY 102 and Foto lama.jpg keep their stored values.
        assertEquals(1, count("t_lahan", "where Alamat = 'Baru' and Kode = 'L1' and PetaniIDAndro = " + budi
                + " and PointX = '1.5' and PointY = '102' and Foto = 'lama.jpg'"));
    }

    @Test
    public void cardPolygonActionDrawsOrShowsAndDeleteTakesPolygon() {
        int budi = row("t_petani", "Nama", "Budi", "Kode", "P1");
        // Both plots carry PointID 1. Only the second has a t_lahan_poligon row, and that decides
        // whether the polygon action draws or shows.
        int tanpa = row("t_lahan", "PetaniIDAndro", budi, "Kode", "L1", "PointID", 1);
        int dengan = row("t_lahan", "PetaniIDAndro", budi, "Kode", "L2", "PointID", 1);
        row("t_lahan_poligon", "LahanIDAndro", dengan, "PointIndex", 1);
        LahanListActivity a = openFirstFarmer();
        menu(item(grid(a), 0), R.id.mnPoligon);
        Intent draw = next(a, PoligonActivity.class);
        // A plot with no stored points opens the drawing screen with its id and code.
        assertEquals(tanpa, draw.getIntExtra("lahanid", 0));
        assertEquals("L1", draw.getStringExtra("kodelahan"));
        menu(item(grid(a), 1), R.id.mnPoligon);
        // A plot with stored points opens the viewer instead.
        assertEquals(dengan, next(a, PoligonShowActivity.class).getIntExtra("lahanid", 0));

        // Deleting the second plot also removes its polygon point, and the grid drops the card
        // without a restart.
        menu(item(grid(a), 1), R.id.mnHapus);
        ya();
        assertEquals(1, count("t_lahan", ""));
        assertEquals(0, count("t_lahan_poligon", ""));
        assertEquals(1, grid(a).getAdapter().getItemCount());
    }
}
