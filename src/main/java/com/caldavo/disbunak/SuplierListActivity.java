/*
 * Lists the suppliers of one tier, chosen from a spinner filled from m_tingkat_suplier. tampildata
 * turns the selected text back into its id with get_id and rebuilds the adapter from
 * get_suplier_by_tingkat. It runs on each selection and on each resume. The last tier id is kept
 * in tingkatid, which the FAB passes to SuplierInputActivity.
 */
package com.caldavo.disbunak;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldavo.disbunak.adapter.SuplierListAdapter;
import com.caldavo.disbunak.helper.DatabaseHelper;

/**
 * Lists the suppliers of the tier chosen in the spinner (m_tingkat_suplier). The FAB adds a
 * supplier of that tier.
 */
public class SuplierListActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private Spinner opsitingkat;
    private DatabaseHelper databaseHelper;
    /**
     * "0" until an item is selected. With no tiers in the table, the list is queried for tier "0".
     */
    private String tingkatid = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suplier_list);
        getSupportActionBar().setTitle("Data Suplier");
        getSupportActionBar().setHomeButtonEnabled(true);
        databaseHelper = new DatabaseHelper(this);

        recyclerView = findViewById(R.id.rvSuplier);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        opsitingkat = findViewById(R.id.opsiTingkat);
        opsitingkat.setAdapter(new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item,
                databaseHelper.get_opsi("m_tingkat_suplier")));
        // A selection change rebuilds the list at once. onResume covers the first display.
        opsitingkat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tampildata();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SuplierListActivity.this, SuplierInputActivity.class);
                intent.putExtra("tingkatid", tingkatid);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        tampildata();
    }

    private void tampildata() {
        // getSelectedItem is null when the option list is empty, and tingkatid then keeps its
        // previous value.
        if (opsitingkat.getSelectedItem() != null) {
            // The id is found again by the tier's text in the "Tingkat" column.
            tingkatid = String.valueOf(databaseHelper.get_id("m_tingkat_suplier", "Tingkat",
                    opsitingkat.getSelectedItem().toString()));
        }
        // The tier id also goes to the adapter along with its rows.
        recyclerView.setAdapter(new SuplierListAdapter(databaseHelper.get_suplier_by_tingkat(tingkatid), tingkatid));
    }
}
