/*
 * Tests the polygon screens and the location service under Robolectric. service grants fine
 * location, lists LocationUpdatesService as running and starts it, and the service is expected to
 * broadcast each fix locally under ACTION until it is destroyed. PoligonActivity closes at once
 * without that setup. With it, the map is centred on the last known fix, points come from the live
 * fix or from typed "lat,lng" text, and three or more points are stored before PoligonShowActivity
 * opens. PoligonShowActivity draws one plot's stored points in PointIndex order and deletes them.
 */
package com.caldavo.disbunak;

import static com.caldavo.disbunak.Bantu.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caldavo.disbunak.util.LocationUpdatesService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J15 drawing a polygon, J16 showing and deleting it, J19 the location service. */
@RunWith(RobolectricTestRunner.class)
public class PoligonTest {
    /**
     * The receiver below filters on this action to catch the service's location broadcasts.
     */
    private static final String ACTION = "com.google.android.gms.location.sample.locationupdatesforegroundservice.broadcast";

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Builds a GPS fix with 4.5 m accuracy. Points set from it show "Akurasi : 4.5m" and are
     * stored with Keterangan "4.5".
     */
    private static Location at(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(4.5f);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** Starts the service as MainActivity does once permission is granted, and lists it as running. */
    private static ServiceController<LocationUpdatesService> service() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Putting the service into ActivityManager's running list lets a running-service check
        // find it.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(RuntimeEnvironment.getApplication(), LocationUpdatesService.class);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(Collections.singletonList(info));
        // Runs create and then onStartCommand with flags 0 and start id 1, as a real start would.
        return Robolectric.buildService(LocationUpdatesService.class).create().startCommand(0, 1);
    }

    private static GoogleMap map(FragmentActivity a) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    @Test
    public void serviceBroadcastsEachLocationUntilDestroyed() {
        ServiceController<LocationUpdatesService> s = service();
        List<Location> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getParcelableExtra(
                        "com.google.android.gms.location.sample.locationupdatesforegroundservice.location"));
            }
        }, new IntentFilter(ACTION));
        // The service is expected to run in the foreground with its notification attached.
        assertTrue(shadowOf(s.get()).isLastForegroundNotificationAttached());
        shadowOf(locationManager()).simulateLocation(at(0.5, 101.5));
        idle();
        // Each fix gives one broadcast. After destroy a new fix gives none, so the count stays at
        // 1.
        assertEquals(1, received.size());
        assertEquals(101.5, received.get(0).getLongitude(), 0);
        s.destroy();
        shadowOf(locationManager()).simulateLocation(at(0.6, 101.6));
        idle();
        assertEquals(1, received.size());
    }

    @Test
    public void drawingWithoutServiceIsRefused() {
        PoligonActivity a = start(PoligonActivity.class);
        // Without the permission grant and the running-service listing, the screen finishes with
        // the GPS hint.
        assertTrue(a.isFinishing());
        assertEquals("Aktifkan GPS di Menu Utama", toast());
    }

    @Test
    public void drawingSetsUndoesAndSavesThreePoints() {
        service();
        // The map centres on this last known fix, and the coordinate field shows it before any
        // update arrives.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(0.1, 101.1));
        int lahan = row("t_lahan", "Kode", "L1");
        PoligonActivity a = start(PoligonActivity.class, new Intent(RuntimeEnvironment.getApplication(), PoligonActivity.class)
                .putExtra("lahanid", lahan).putExtra("kodelahan", "L1").putExtra("pointid", 1));
        GoogleMap map = map(a);
        assertEquals(new LatLng(0.1, 101.1), map.getCameraTarget());
        assertEquals("0.1, 101.1", text(a, R.id.edtKordinat));

        shadowOf(locationManager()).simulateLocation(at(0.2, 101.2));
        idle();
        assertEquals("0.2, 101.2", text(a, R.id.edtKordinat));
        assertEquals("Akurasi : 4.5m", text(a, R.id.txtAkurasi));
        // The first point comes from the live fix and keeps its accuracy.
        click(a, R.id.btnSettTitik);
        EditText koordinat = a.findViewById(R.id.edtKordinat);
        // Coordinates separated by a space instead of a comma are rejected.
        koordinat.setText("0.3 101.3");
        koordinat.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Koordinat tidak valid", toast());
        // A non-numeric latitude is rejected the same way through the button, and the map still
        // has one marker.
        koordinat.setText("utara,101.3");
        click(a, R.id.btnSettTitik);
        assertEquals("Koordinat tidak valid", toast());
        assertEquals(1, map.getMarkers().size());
        koordinat.setText("0.3,101.3");
        koordinat.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(2, map.getMarkers().size());
        click(a, R.id.btnSelesaiPoligon);
        // Two points are too few to close a polygon.
        assertEquals("Minimal ada 3 titik", toast());

        // 9,9 is added and then undone, so the second marker is still 0.3, 101.3.
        koordinat.setText("9,9");
        koordinat.onEditorAction(EditorInfo.IME_ACTION_DONE);
        click(a, R.id.btnBatalTitik);
        assertEquals(new LatLng(0.3, 101.3), map.getMarkers().get(1).getPosition());
        koordinat.setText("0.4,101.4");
        koordinat.onEditorAction(EditorInfo.IME_ACTION_DONE);
        click(a, R.id.btnSelesaiPoligon);

        // The polygon is closed from three points: 0.2/101.2, 0.3/101.3 and 0.4/101.4.
        assertEquals(3, map.getPolygons().get(0).getPoints().size());
        assertEquals(0x8037474F, map.getPolygons().get(0).getFillColor());
        Intent show = next(a, PoligonShowActivity.class);
        assertEquals(lahan, show.getIntExtra("lahanid", 0));
        assertTrue(a.isFinishing());
        // Newest point first.
        Cursor c = db().get_all("t_lahan_poligon");
        assertEquals(3, c.getCount());
        c.moveToFirst();
        // The first row read holds the last point set, 0.4, with PointIndex 1.
        assertEquals(0.4, c.getDouble(c.getColumnIndex("PointX")), 0);
        assertEquals(1, c.getInt(c.getColumnIndex("PointIndex")));
        assertEquals("L1", c.getString(c.getColumnIndex("LahanKode")));
        assertEquals(lahan, c.getInt(c.getColumnIndex("LahanIDAndro")));
        // Only the point set from the location has an accuracy.
        assertTrue(c.isNull(c.getColumnIndex("Keterangan")));
        c.moveToLast();
        // The last row is the point set from the live fix, carrying its 4.5 m accuracy.
        assertEquals("4.5", c.getString(c.getColumnIndex("Keterangan")));
    }

    @Test
    public void showDrawsStoredPointsInOrderAndDeletes() {
        int lahan = row("t_lahan", "Kode", "L1");
        // Points are stored out of order (3, 1, 2), plus one for another plot. The viewer must
        // sort by PointIndex and keep only this lahanid.
        row("t_lahan_poligon", "LahanIDAndro", lahan, "PointX", "0.3", "PointY", "101.3", "PointIndex", 3);
        row("t_lahan_poligon", "LahanIDAndro", lahan, "PointX", "0.1", "PointY", "101.1", "PointIndex", 1);
        row("t_lahan_poligon", "LahanIDAndro", lahan, "PointX", "0.2", "PointY", "101.2", "PointIndex", 2);
        row("t_lahan_poligon", "LahanIDAndro", lahan + 1, "PointX", "5", "PointY", "5", "PointIndex", 1);
        PoligonShowActivity a = start(PoligonShowActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PoligonShowActivity.class).putExtra("lahanid", lahan));
        GoogleMap map = map(a);
        List<LatLng> points = map.getPolygons().get(0).getPoints();
        assertEquals(List.of(new LatLng(0.1, 101.1), new LatLng(0.2, 101.2), new LatLng(0.3, 101.3)), points);
        // The camera ends on the point with the highest index, 0.3/101.3.
        assertEquals(new LatLng(0.3, 101.3), map.getCameraTarget());
        assertEquals(0x8000838F, map.getPolygons().get(0).getFillColor());

        click(a, R.id.btnHapusPoligon);
        ya();
        // Only this plot's three points are deleted, and the other plot's point stays.
        assertEquals(1, count("t_lahan_poligon", ""));
        assertEquals("Poligon Berhasil Dihapus", toast());
        assertTrue(a.isFinishing());
    }
}
