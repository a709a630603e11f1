/*
 * Hosts the home and profile fragments in nav_host, switched by the bottom navigation, and opens
 * the supplier list from the menu. If fine location is already granted, it starts the location
 * service at once. Otherwise it asks for fine and coarse location and starts the service from the
 * permission result when the first answer is a grant.
 */
package com.caldavo.disbunak;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.caldavo.disbunak.ui.home.HomeFragment;
import com.caldavo.disbunak.util.LocationUpdatesService;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Main screen: HomeFragment and ProfilFragment switched by the bottom navigation, the supplier
 * list in the menu. Once location permission is granted it starts LocationUpdatesService, which
 * PoligonActivity needs.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Matches the permission result to this request.
     */
    private static final int REQUEST_LOKASI = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Any item other than profil shows home. Every tap creates a new fragment
                // instance.
                tampil(item.getItemId() == R.id.navigation_profil ? new ProfilFragment() : new HomeFragment());
                return true;
            }
        });
        // Only on first creation: after a recreation the fragment manager restores the fragment
        // that was shown, and replacing it here would reset the screen to home.
        if (savedInstanceState == null) {
            tampil(new HomeFragment());
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mulaiLokasi();
        } else {
            // Two permissions are asked for, but the result checks only index 0, which is fine
            // location.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOKASI);
        }
    }

    private void tampil(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host, fragment).commit();
    }

    private void mulaiLokasi() {
        // A foreground start requires the service to call startForeground soon after, which
        // LocationUpdatesService does in onStartCommand.
        ContextCompat.startForegroundService(this, new Intent(this, LocationUpdatesService.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is cancelled, hence the length check before
        // reading index 0.
        if (requestCode == REQUEST_LOKASI && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mulaiLokasi();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mnSuplier) {
            startActivity(new Intent(this, SuplierListActivity.class));
            return true;
        }
        // Other items, such as home, fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
