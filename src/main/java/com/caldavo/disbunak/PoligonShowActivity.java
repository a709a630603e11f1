/*
 * Shows the saved boundary of one plot and lets the user delete it. onMapReady loads the plot's
 * points through DatabaseHelper.get_poligon and draws them as one filled polygon. The delete
 * button asks for confirmation, then passes t_lahan_poligon and the plot's LahanIDAndro to
 * deleteByID and closes the screen.
 */
package com.caldavo.disbunak;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.caldavo.disbunak.helper.DatabaseHelper;
import com.caldavo.disbunak.util.MyToast;

import java.util.Iterator;

public class PoligonShowActivity extends AppCompatActivity implements OnMapReadyCallback {
    private GoogleMap mMap;
    private Button btnkembali, btnhapuspoligon;
    private DatabaseHelper databaseHelper;
    private int LahanIDAndro,PointID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poligon_show);
        getSupportActionBar().setTitle("Poligon Lahan");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        databaseHelper = new DatabaseHelper(PoligonShowActivity.this);
        // Both ids come from the extras PoligonActivity sets; lahanid defaults to 0 when absent.
        LahanIDAndro = getIntent().getIntExtra("lahanid",0);
        PointID = getIntent().getIntExtra("pointid",1);
        btnhapuspoligon = findViewById(R.id.btnHapusPoligon);
        btnkembali = findViewById(R.id.btnKembali);
        btnhapuspoligon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfirmasihapus();
            }
        });

        btnkembali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mapFragment.getMapAsync(this);
    }

    /**
     * Confirms before deleting. "Ya" calls deleteByID on the LahanIDAndro column with this plot's
     * id, shows a toast and closes; "Tidak" only dismisses the dialog.
     */
    private void konfirmasihapus() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Konfirmasi");
        builder.setMessage("Hapus Poligon  ? ");
        builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                databaseHelper.deleteByID("t_lahan_poligon","LahanIDAndro",LahanIDAndro);
                MyToast.toastIconInfo(getApplicationContext(),getLayoutInflater(),"Poligon Berhasil Dihapus");
                finish();
            }
        });
        builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng lat_long = null;
        PolygonOptions polygonOptions = new PolygonOptions().strokeColor(Color.BLUE).
                fillColor(getResources().getColor(R.color.cyan_800_overlay)).strokeWidth(0.5f);
        // Points are added in the order get_poligon returns them, and lat_long ends up holding the
        // last one.
        Iterator<LatLng> poligon = databaseHelper.get_poligon(String.valueOf(LahanIDAndro)).iterator();
        while (poligon.hasNext()) {
            LatLng point = poligon.next();
            lat_long = point;
            polygonOptions.add(point);
        }
        // With no points the empty polygon is still added, but lat_long stays null so the camera
        // does not move. Otherwise zoom 16 centres on the last vertex, not on the polygon's
        // middle.
        mMap.addPolygon(polygonOptions);
        if (lat_long != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lat_long, 16));
        }
    }
}
