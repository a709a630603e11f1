/*
 * Checks two storage rules on the database helper directly. syncdata turns every column of a table
 * into a JSON string field, and with its flag set it returns only the row stored with Kode "-".
 * Region lists keep ten-digit kelurahan codes intact.
 */
package com.caldavo.disbunak;

import static com.caldavo.disbunak.Bantu.*;
import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DatabaseHelper rules that no screen test reaches. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void syncdataSendsEveryColumnAsTextAndExistOnlyTakesNewRows() throws Exception {
        // JKel is stored as the number 3 and NoKTP is left unset, so the asserts below show both
        // come back as strings, "3" and "".
        row("t_petani", "Nama", "Baru", "Kode", "-", "JKel", 3);
        row("t_petani", "Nama", "Lama", "Kode", "P1");
        JSONArray all = db().syncdata("t_petani", false);
        assertEquals(2, all.length());
        assertEquals("3", all.getJSONObject(0).get("JKel"));
        assertEquals("", all.getJSONObject(0).get("NoKTP"));
        JSONArray baru = db().syncdata("t_petani", true);
        assertEquals(1, baru.length());
        assertEquals("Baru", baru.getJSONObject(0).getString("Nama"));
    }

    @Test
    public void regionListKeepsTenDigitCodes() {
        row("x_kelurahan", "KelID", "9471010001", "KecID", "9471010", "Kel", "Hamadi");
        // 9471010001 is above the int maximum of 2147483647, so this passes only if getId holds
        // the code as a long.
        assertEquals(9471010001L, db().get_data2("x_kelurahan").get(0).getId());
    }
}
