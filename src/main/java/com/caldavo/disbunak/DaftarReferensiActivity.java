/*
 * Shows one reference table as a list. The category name from the intent is turned into a table
 * name, and whether that table is in BERINDUK decides which DatabaseHelper reader fills the
 * adapter.
 */
package com.caldavo.disbunak;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldavo.disbunak.adapter.DaftarReferensiAdapter;
import com.caldavo.disbunak.helper.DatabaseHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Lists the entries of one reference category, sent as its displayed name in the "referensi"
 * extra ("JENIS BIBIT" is m_jenis_bibit, "KELURAHAN" is x_kelurahan).
 */
public class DaftarReferensiActivity extends AppCompatActivity {
    /**
     * Region categories, whose tables take the "x_" prefix instead of "m_". They are matched
     * against the displayed name exactly, so case and spacing must agree.
     */
    private static final List<String> WILAYAH = Arrays.asList("PROVINSI", "KABUPATEN", "KECAMATAN", "KELURAHAN");
    // Tables shaped (ID, parent ID, name), read with get_data2.
    private static final List<String> BERINDUK = Arrays.asList("m_jenis_bibit", "m_bahan_pupuk",
            "x_kabupaten", "x_kecamatan", "x_kelurahan");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_referensi);
        // The screen needs the "referensi" extra and reads it with no fallback.
        String referensi = getIntent().getCharSequenceExtra("referensi").toString();
        getSupportActionBar().setTitle(referensi);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Traced: "JENIS BIBIT" is not in WILAYAH, so it becomes "m_" + "jenis_bibit" =
        // "m_jenis_bibit". "KELURAHAN" is in WILAYAH and becomes "x_kelurahan".
        String tabel = (WILAYAH.contains(referensi) ? "x_" : "m_") + referensi.toLowerCase().replace(' ', '_');
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The match is on the derived table name, so region and parented tables are read with
        // get_data2 and every other table with get_data.
        recyclerView.setAdapter(new DaftarReferensiAdapter(BERINDUK.contains(tabel)
                ? databaseHelper.get_data2(tabel) : databaseHelper.get_data(tabel)));
    }
}
