/*
 * Shows one farmer's land plots in a two-column grid and opens the input form to add a plot.
 * onCreate keeps the farmer's id and code from the intent. onResume rebuilds the adapter from
 * get_lahan each time the screen returns, so changes made on other screens appear. The FAB passes
 * the same id and code on to LahanInputActivity.
 */
package com.caldavo.disbunak;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldavo.disbunak.adapter.LahanListAdapter;
import com.caldavo.disbunak.helper.DatabaseHelper;

/**
 * Grid of the land plots of one farmer, from the extras petaniid, nama, alamat and kodepetani
 * that PetaniListAdapter sends. The FAB adds a plot for this farmer.
 */
public class LahanListActivity extends AppCompatActivity {
    /**
     * Kept as fields because onResume and the FAB listener read them after onCreate has returned.
     */
    private RecyclerView recyclerView;
    private DatabaseHelper databaseHelper;
    private int petaniid;
    private String kodepetani;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lahan_list);
        getSupportActionBar().setTitle("Data Lahan");
        getSupportActionBar().setHomeButtonEnabled(true);
        databaseHelper = new DatabaseHelper(this);
        // This is 0 when the extra is absent, and get_lahan is then queried with 0.
        petaniid = getIntent().getIntExtra("petaniid", 0);
        kodepetani = getIntent().getStringExtra("kodepetani");
        ((TextView) findViewById(R.id.txtNama)).setText(getIntent().getStringExtra("nama"));
        ((TextView) findViewById(R.id.txtAlamat)).setText(getIntent().getStringExtra("alamat"));

        recyclerView = findViewById(R.id.rvLahan);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LahanListActivity.this, LahanInputActivity.class);
                // Both values go to the form so the new plot is tied to this farmer.
                intent.putExtra("petaniid", petaniid);
                intent.putExtra("kodepetani", kodepetani);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again after an add, an edit or a polygon.
        recyclerView.setAdapter(new LahanListAdapter(this, databaseHelper.get_lahan(petaniid)));
    }
}
