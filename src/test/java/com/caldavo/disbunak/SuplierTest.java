/*
 * Checks the supplier list and form against the local tables. setUp adds two tiers (Pedagang,
 * Koperasi) and two commodities. Tests add t_suplier rows, drive the tier spinner, the add button,
 * a row's menu and the form, then count matching rows. Spinner position 1 stands for the second
 * tier and commodity, id 2 in each, as the stored TingkatID and KomoditasID show.
 */
package com.caldavo.disbunak;

import static com.caldavo.disbunak.Bantu.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17 supplier list by tier, J18 add and edit a supplier. */
@RunWith(RobolectricTestRunner.class)
public class SuplierTest {

    @Before
    public void setUp() {
        row("m_tingkat_suplier", "TingkatID", 1, "Tingkat", "Pedagang");
        row("m_tingkat_suplier", "TingkatID", 2, "Tingkat", "Koperasi");
        row("m_komoditas", "KomoditasID", 1, "Komoditas", "Kelapa Sawit");
        row("m_komoditas", "KomoditasID", 2, "Komoditas", "Karet");
    }

    private static RecyclerView list(SuplierListActivity a) {
        return a.findViewById(R.id.rvSuplier);
    }

    /**
     * Joins the txtNama of every bound row with a trailing ";", so an empty list gives "" and one
     * row gives "KUD B;".
     */
    private static String names(SuplierListActivity a) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list(a).getAdapter().getItemCount(); i++) {
            s.append(((TextView) item(list(a), i).findViewById(R.id.txtNama)).getText()).append(";");
        }
        return s.toString();
    }

    @Test
    public void listShowsSuppliersOfChosenTierAndAddsInIt() {
        row("t_suplier", "TingkatID", 1, "Nama", "Toko A", "Alamat", "Pasar");
        row("t_suplier", "TingkatID", 2, "Nama", "KUD B", "Alamat", "Desa");
        row("t_suplier", "TingkatID", 1, "Nama", "Toko C", "Alamat", "Kota");
        SuplierListActivity a = start(SuplierListActivity.class);
        // The first tier is chosen on opening, so only its two suppliers show, in insertion order.
        assertEquals("Toko A;Toko C;", names(a));
        ((Spinner) a.findViewById(R.id.opsiTingkat)).setSelection(1);
        idle();
        assertEquals("KUD B;", names(a));
        click(a, R.id.fab);
        // The add button hands on the chosen tier's id as the string "2".
        assertEquals("2", next(a, SuplierInputActivity.class).getStringExtra("tingkatid"));

        // Deleting through the row's menu empties the tier-2 list, while the other tier's two rows
        // stay in the table.
        menu(item(list(a), 0), R.id.mnHapus);
        assertEquals("", names(a));
        assertEquals(2, count("t_suplier", ""));
    }

    @Test
    public void addSupplierNeedsAddressAndStoresTierAndArea() {
        // KabID, KelID and UserID in the login preferences are what the new row's KabID, KelID and
        // CreateBy must hold.
        login("KabID", "1401", "KelID", "9", "UserID", "7");
        SuplierListActivity list = start(SuplierListActivity.class);
        ((Spinner) list.findViewById(R.id.opsiTingkat)).setSelection(1);
        idle();
        click(list, R.id.fab);
        SuplierInputActivity a = follow(list, SuplierInputActivity.class);
        // The form opens on the tier chosen in the list.
        assertEquals("Koperasi", ((Spinner) a.findViewById(R.id.opsiTingkatSuplier)).getSelectedItem());
        type(a, R.id.edtNamaSuplier, "KUD Maju");
        type(a, R.id.edtPointX, "0.5");
        type(a, R.id.edtPointY, "101.5");
        click(a, R.id.fab_done);
        ya();
        // Without an address the save stops at the field's error.
        assertEquals("Isi Alamat", ((TextView) a.findViewById(R.id.edtAlamat)).getError().toString());
        type(a, R.id.edtAlamat, "Desa");
        ((Spinner) a.findViewById(R.id.opsiKomoditas)).setSelection(1);
        idle();
        click(a, R.id.fab_done);
        ya();
        assertTrue(a.isFinishing());
        // Exactly one row must join the typed fields, the chosen tier and commodity, and the
        // login's area and user.
        assertEquals(1, count("t_suplier", "where Nama = 'KUD Maju' and Alamat = 'Desa' and TingkatID = 2"
                + " and KomoditasID = 2 and KabID = '1401' and KelID = '9' and CreateBy = 7 and PointX = '0.5'"));
    }

    @Test
    public void editSupplierFromRowLoadsAndUpdates() {
        row("t_suplier", "TingkatID", 1, "Nama", "Toko A", "Alamat", "Pasar", "KomoditasID", 2, "Kode", "S9",
                "PointX", "1", "PointY", "2");
        // The device stands elsewhere: the stored point stays.
        lokasi(0.5, 101.25);
        SuplierListActivity list = start(SuplierListActivity.class);
        // Tapping the row's lyt_parent opens the form for that supplier, carrying its tier as "1".
        item(list(list), 0).findViewById(R.id.lyt_parent).performClick();
        Intent edit = next(list, SuplierInputActivity.class);
        assertEquals("1", edit.getStringExtra("tingkatid"));
        // The form is started with that intent, so it loads the stored row: code S9, and commodity
        // 2 shown as Karet.
        SuplierInputActivity a = start(SuplierInputActivity.class, edit);
        assertEquals("S9", text(a, R.id.txtkode));
        assertEquals("Karet", ((Spinner) a.findViewById(R.id.opsiKomoditas)).getSelectedItem());
        type(a, R.id.edtAlamat, "Pasar Baru");
        ((Spinner) a.findViewById(R.id.opsiTingkatSuplier)).setSelection(1);
        click(a, R.id.fab_done);
        ya();
        // The row keeps its name and stored point and takes the new address and tier; it stays the
        // only row, so saving updated it rather than adding a second.
        assertEquals(1, count("t_suplier", "where Alamat = 'Pasar Baru' and Nama = 'Toko A' and TingkatID = 2"
                + " and PointX = '1' and PointY = '2'"));
        assertEquals(1, count("t_suplier", ""));
    }
}
