/*
 * Lets the user trace a land plot's boundary on a map as a stack of markers and save it as a
 * polygon. Position fixes come first from the fused provider's last known location in onMapReady,
 * then from local broadcasts handled by MyReceiver. MyReceiver is registered only between onResume
 * and onPause. Both sources write mylocation and the coordinate field. The add, undo and finish
 * buttons share stackmarker and akurasimarker, which must grow and shrink together. Finishing with
 * three or more markers writes one t_lahan_poligon row per marker and opens PoligonShowActivity
 * with the same lahanid and pointid.
 */
package com.caldavo.disbunak;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.caldavo.disbunak.helper.DatabaseHelper;
import com.caldavo.disbunak.util.LocationUpdatesService;
import com.caldavo.disbunak.util.MyLog;
import com.caldavo.disbunak.util.MyToast;
import com.caldavo.disbunak.util.Utils;

import java.util.AbstractQueue;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

public class PoligonActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    private TextView txtakurasi;
    private EditText edtkoordinat, edtket;
    private Button btnsettitik, btnbataltitik, btnselesai;
    private Location mylocation;
    private Marker mkr;
    /**
     * edittitik is 1 while the coordinate field has focus and 0 otherwise; MyReceiver overwrites
     * the field and the accuracy only when it is 0.
     */
    private int edittitik, LahanIDAndro,PointID;
    /**
     * akurasi holds the latest broadcast accuracy in metres as text; it stays null until a
     * broadcast arrives while the coordinate field is unfocused.
     */
    private String akurasi, KodeLahan;
    private AbstractQueue<Marker> markers;
    private MyReceiver myReceiver;
    /**
     * Markers are pushed, so both peek and iteration start at the newest marker.
     */
    private Deque<Marker> stackmarker;
    /**
     * Accuracy strings in placement order, oldest first, one per marker in stackmarker; typed-in
     * points add null.
     */
    private ArrayList<String> akurasimarker;
    private DatabaseHelper databaseHelper;
    public static final String CHANNEL_ID = "ForegroundServiceChannel";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myReceiver = new MyReceiver();
       setContentView(R.layout.activity_poligon);
        // finish() only schedules the close, so the rest of onCreate still runs and all listeners
        // are attached before the activity goes away.
        if (!isMyServiceRunning(LocationUpdatesService.class)) {
            MyToast.toastIconInfo(PoligonActivity.this,getLayoutInflater(),"Aktifkan GPS di Menu Utama");
            finish();
        }
        edittitik =0;
        LahanIDAndro = getIntent().getIntExtra("lahanid",0);
        KodeLahan = getIntent().getStringExtra("kodelahan");
        // PointID defaults to 1 and is only passed on to PoligonShowActivity.
        PointID = getIntent().getIntExtra("pointid",1);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        edtkoordinat = findViewById(R.id.edtKordinat);
        edtket = findViewById(R.id.edtket);
        txtakurasi = findViewById(R.id.txtAkurasi);
        btnsettitik = findViewById(R.id.btnSettTitik);
        btnbataltitik = findViewById(R.id.btnBatalTitik);
        btnselesai = findViewById(R.id.btnSelesaiPoligon);

        edtket.requestFocus();
        // While the coordinate field is being edited, location updates must not overwrite it
        edtkoordinat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edittitik =1;
                }else{
                    edittitik =0;
                }
            }
        });

        // Expects "lat,lng" text. "-6.2, 106.8" splits into "-6.2" and " 106.8", and parseDouble
        // ignores the surrounding spaces. Text without a comma or with non-numeric parts only
        // shows a toast.
        edtkoordinat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    String koordinatstring = edtkoordinat.getText().toString();
                    String koordinat[] = koordinatstring.split(",");
                    double latitude, longitude;
                    try {
                        latitude = Double.parseDouble(koordinat[0]);
                        longitude = Double.parseDouble(koordinat[1]);
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        Toast.makeText(PoligonActivity.this, "Koordinat tidak valid", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    Marker mkr = mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title("Titik"));
                    // Points entered this way have no accuracy, so a null entry keeps akurasimarker
                    // in step with stackmarker.
                    stackmarker.push(mkr);
                    akurasimarker.add(null);
                    Toast.makeText(PoligonActivity.this, "Titik Berhasil Ditambah", Toast.LENGTH_SHORT).show();
                    edtkoordinat.clearFocus();
                    edtket.requestFocus();
                    MyLog.d("map",  "Enter pressed");
                }
                return false;
            }
        });

        // Both collections exist before any click or editor action can reach them, because those
        // handlers run only after onCreate returns.
        stackmarker = new ArrayDeque<Marker>();
        akurasimarker = new ArrayList<>();
        databaseHelper = new DatabaseHelper(PoligonActivity.this);

        btnsettitik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A point is added only once some fix has arrived, either from getLastLocation or
                // from a broadcast. Its position still comes from the field text, so an edited
                // value is used as typed.
                if (mylocation!=null){
                    String koordinatstring = edtkoordinat.getText().toString();
                    String koordinat[] = koordinatstring.split(",");
                    double latitude, longitude;
                    try {
                        latitude = Double.parseDouble(koordinat[0]);
                        longitude = Double.parseDouble(koordinat[1]);
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        Toast.makeText(PoligonActivity.this, "Koordinat tidak valid", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Marker mkr = mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title("Titik"));
                    stackmarker.push(mkr);
                    // This is the accuracy from the most recent unfocused broadcast. It can be
                    // null if only the last known location has been received so far.
                    akurasimarker.add(akurasi);
                    Toast.makeText(PoligonActivity.this, "Titik Berhasil Ditambah", Toast.LENGTH_SHORT).show();
                }

                edtkoordinat.clearFocus();
                edtket.requestFocus();
            }
        });
        btnbataltitik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // peek and pop both act on the newest marker, so undo removes points in reverse
                // order of placement. The last akurasimarker entry belongs to that same marker.
                if (!stackmarker.isEmpty()) {
                    stackmarker.peek().remove();
                    stackmarker.pop();
                    if(akurasimarker.size()>0){
                        akurasimarker.remove(akurasimarker.size()-1);
                    }
                    Toast.makeText(PoligonActivity.this, "Titik Berhasil Dihapus", Toast.LENGTH_SHORT).show();
                }

            }
        });

        btnselesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A polygon needs at least three vertices; with fewer, only a toast is shown and
                // nothing is saved.
                if (stackmarker.size()>=3) {
                    // Clearing removes the individual markers before the filled polygon is drawn
                    // in their place.
                    mMap.clear();
                    PolygonOptions polygonOptions = new PolygonOptions().strokeColor(Color.BLUE).
                            fillColor(getResources().getColor(R.color.blue_grey_800_overlay)).strokeWidth(0.5f);
                    // no counts from 0 in iteration order, newest marker first, so PointIndex 1 is
                    // the last point placed.
                    int no=0;
                    for (Marker mkr : stackmarker) {
                        ContentValues memberValues = new ContentValues();
                        memberValues.put("LahanIDAndro",LahanIDAndro);
                        memberValues.put("Kode","-");
                        memberValues.put("LahanKode",KodeLahan);
                        memberValues.put("PointID","1");
                        memberValues.put("PointX",mkr.getPosition().latitude );
                        memberValues.put("PointY",mkr.getPosition().longitude );
                        memberValues.put("PointIndex", no+1);
                        // akurasimarker is in placement order, so the newest marker's accuracy is
                        // its last entry.
                        if(no<akurasimarker.size()){
                            // With points A, B and C placed in that order, akurasimarker is [a, b,
                            // c] and iteration visits C, B, A. At no 0 the index is 3-1-0 = 2,
                            // giving c; at no 2 it is 0, giving a.
                            memberValues.put("Keterangan",akurasimarker.get(akurasimarker.size()-1-no));
                        }
                        memberValues.put("CreateDate", Utils.tglsekarang());
                        // CreateLocation repeats the marker's coordinates as "lat, lng" text
                        // alongside the numeric PointX and PointY.
                        memberValues.put("CreateLocation", mkr.getPosition().latitude+", "+ mkr.getPosition().longitude);
                        databaseHelper.insertdt("t_lahan_poligon", memberValues);
                        no++;

                        // Vertices are added in the same newest-first order as the saved rows, so
                        // PointIndex order matches the outline drawn here.
                        polygonOptions.add(new LatLng(mkr.getPosition().latitude, mkr.getPosition().longitude));
                    }
                    mMap.addPolygon(polygonOptions);

                    stackmarker.clear();

                    // PoligonShowActivity loads the saved rows by lahanid, so it receives the same
                    // LahanIDAndro used in the inserts above.
                    Intent poligonshow = new Intent(getApplicationContext(), PoligonShowActivity.class);
                    poligonshow.putExtra("lahanid",LahanIDAndro);
                    poligonshow.putExtra("pointid",PointID);
                    startActivity(poligonshow);
                    finish();

                }else{
                    Toast.makeText(PoligonActivity.this, "Minimal ada 3 titik", Toast.LENGTH_SHORT).show();
                }

            }
        });
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Without either location permission the method returns right after storing the map. The
        // my-location layer and the initial fix are then skipped, but points can still be typed
        // in.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);

        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // With the GPS provider off, the activity closes and opens the system location settings,
        // so the user must start it again afterwards.
        if (!enabled) {
            MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Aktifkan Layanan Lokasi. ");
            finish();
            Intent gpsOptionsIntent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(gpsOptionsIntent);
        } else {
            FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(this);
            locationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {
                                LatLng myloc = new LatLng(location.getLatitude(), location.getLongitude());
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                        new LatLng(location.getLatitude(), location.getLongitude()), 16));
                                MyLog.d("Lokasi Anda Saat Ini", "Lat : " + location.getLatitude() + " Long : " + location.getLongitude());
                                // Setting mylocation here enables the add-point button before the
                                // first broadcast arrives.
                                mylocation = location;
                                edtkoordinat.setText(location.getLatitude() + ", " + location.getLongitude());
                            } else {
                                MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Koordinat tidak terdeteksi. ");
                            }
                        }
                    });

        }

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        // Paired with the registration in onResume, so broadcasts are handled only while the
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only broadcasts with exactly this action reach MyReceiver, so the sender must use the
        // same string.
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver,
                new IntentFilter("com.google.android.gms.location.sample.locationupdatesforegroundservice.broadcast"));

    }

    /**
     * Compares each running service's class name reported by ActivityManager with the given class;
     * it returns true at the first match and false if none match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }
    /**
     * Applies position broadcasts sent while the activity is resumed.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location location = intent.getParcelableExtra("com.google.android.gms.location.sample.locationupdatesforegroundservice.location");
            if (location != null) {
                // mylocation is updated even while the field is being edited, so the add button
                // keeps working. Only the shown coordinates and the accuracy are held back.
                mylocation = location;
                if (edtkoordinat != null) {
                    if(edittitik==0) {
                        akurasi = String.valueOf(location.getAccuracy());
                        txtakurasi.setText("Akurasi : " + location.getAccuracy() + "m");
                        edtkoordinat.setText(Utils.getLocationText(location));
                    }
                }
            }
        }
    }
}
