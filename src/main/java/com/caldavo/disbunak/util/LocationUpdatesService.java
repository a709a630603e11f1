/*
 * Runs as a foreground service that relays GPS fixes as local broadcasts. onCreate creates the
 * notification channel under PoligonActivity.CHANNEL_ID on Android 8 and later, then registers the
 * listener with the GPS provider on the main looper. onStartCommand posts the ongoing notification
 * and enters the foreground. onDestroy removes the listener. Receivers filter on ACTION_BROADCAST
 * and read the Location from EXTRA_LOCATION.
 */
package com.caldavo.disbunak.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caldavo.disbunak.PoligonActivity;
import com.caldavo.disbunak.R;

/**
 * Foreground service started by MainActivity once location permission is granted. It asks the
 * GPS provider for updates and broadcasts each new Location locally, which PoligonActivity
 * receives while it is shown.
 */
public class LocationUpdatesService extends Service {
    private static final String PACKAGE_NAME = "com.google.android.gms.location.sample.locationupdatesforegroundservice";
    /**
     * Public so that receivers use the same action and extra key.
     */
    public static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";
    public static final String EXTRA_LOCATION = PACKAGE_NAME + ".location";
    private static final int NOTIFICATION_ID = 12345678;

    private LocationManager locationManager;
    /**
     * Held in a field so onDestroy removes the same instance that was registered.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Intent intent = new Intent(ACTION_BROADCAST);
            // Each fix is sent whole as a Parcelable extra.
            intent.putExtra(EXTRA_LOCATION, location);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        // Status and provider changes are ignored. Only fixes are relayed, so a disabled provider
        // just stops the broadcasts.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from Android 8; on older versions the builder's channel
        // id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(PoligonActivity.CHANNEL_ID,
                    "Lokasi", NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // At least 1000 ms between updates and a minimum distance of 0 m, so fixes keep coming
        // even without movement. Without location permission this call throws, which is why
        // MainActivity starts the service only after a grant.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,
                locationListener, Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = new NotificationCompat.Builder(this, PoligonActivity.CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Lokasi sedang dipantau")
                .setSmallIcon(R.drawable.ic_wilayah)
                .build();
        // Called on each start command; a service started with startForegroundService must call
        // this quickly.
        startForeground(NOTIFICATION_ID, notification);
        // The system restarts the service after killing it, with a null intent, which
        // onStartCommand never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops the updates before the service goes away.
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
