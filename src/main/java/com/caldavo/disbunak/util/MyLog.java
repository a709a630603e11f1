package com.caldavo.disbunak.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log used by the screens.
 */
public class MyLog {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
