package com.caldavo.disbunak.util;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    /**
     * Now as "yyyy-MM-dd HH:mm:ss", the format of the CreateDate columns.
     */
    public static String tglsekarang() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * "lat, lng", the text PoligonActivity splits on the comma.
     */
    public static String getLocationText(Location location) {
        return location.getLatitude() + ", " + location.getLongitude();
    }
}
