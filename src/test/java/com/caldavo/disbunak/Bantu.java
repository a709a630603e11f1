package com.caldavo.disbunak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.caldavo.disbunak.helper.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import syncserver.SyncServer;

/** Helpers shared by the tests: data, starting screens, dialogs, toasts and the sync server. */
final class Bantu {
    private Bantu() {
    }

    static SharedPreferences login(String... kv) {
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0).edit();
        for (int i = 0; i < kv.length; i += 2) {
            e.putString(kv[i], kv[i + 1]);
        }
        e.commit();
        return RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0);
    }

    static DatabaseHelper db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** Inserts a row given as column, value pairs and returns its row id. */
    static int row(String table, Object... kv) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            cv.put((String) kv[i], kv[i + 1] == null ? null : String.valueOf(kv[i + 1]));
        }
        return (int) db().getWritableDatabase().insertOrThrow(table, null, cv);
    }

    static int count(String table, String where) {
        return db().get_count_where(table, where);
    }

    /** Runs the main looper, with its layout frames, for a tenth of a second. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds (network replies arrive on it). */
    static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The next activity that a started, checked against its class. */
    static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Starts the next activity that a started, as Android would. */
    static <T extends Activity> T follow(Activity a, Class<T> expected) {
        return start(expected, next(a, expected));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Presses a button (such as "Ya") of the newest AlertDialog. */
    static void answer(int which) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", d);
        d.getButton(which).performClick();
        idle();
    }

    static void ya() {
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    /** Text of the newest toast, from MyToast's layout or a plain Toast. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (t.getView() != null && t.getView().findViewById(R.id.txtPesan) != null) {
            return ((TextView) t.getView().findViewById(R.id.txtPesan)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** The row view at a position of a RecyclerView, laid out. */
    static View item(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Chooses an item of the popup menu that the row's "more" button opens. */
    static void menu(View row, int id) {
        row.findViewById(R.id.more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        idle();
    }

    /** Grants the location permission and gives the GPS provider a last known location. */
    static void lokasi(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Taps the photo button, with a camera app present, and chooses an item of its dialog (0 the
     * camera, 1 the gallery). Returns the request that the form started.
     */
    static Intent foto(Activity a, int pilihan) {
        // FileProvider keeps the folders it read for the whole JVM, but each test has its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "kamera";
        info.activityInfo.name = "kamera.Ambil";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), info);
        click(a, R.id.btnfoto1);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, pilihan, 0);
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** A JSON row with each named field "" and then the given field, value pairs. */
    static JSONObject fields(String names, String... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (String n : names.split(",")) {
            o.put(n, "");
        }
        for (int i = 0; i < kv.length; i += 2) {
            o.put(kv[i], kv[i + 1]);
        }
        return o;
    }

    static SyncServer server(JSONObject store) throws Exception {
        SyncServer s = new SyncServer(store, Paths.get("stubs/sync-server"));
        MyConfig.url = "http://127.0.0.1:" + s.start(0) + "/";
        return s;
    }

    /** A store with one user, petugas/rahasia. */
    static JSONObject store() throws Exception {
        JSONObject profil = new JSONObject().put("Name", "Petugas").put("Avatar", "").put("UserID", "7")
                .put("ProvID", "14").put("ProvName", "Riau").put("KabID", "1401").put("KabName", "Kampar")
                .put("KecID", "1401010").put("KecName", "Bangkinang").put("KelID", "1").put("KelName", "Langgini")
                .put("Kontrak", "KSM").put("Pemetaan", "PK").put("TglMulai", "2026-01-01").put("TglSelesai", "2026-12-31")
                .put("PabrikID", "3").put("MitraID", "4").put("PemetaanID", "5").put("SuplierKode", "S1");
        JSONObject user = new JSONObject().put("Username", "petugas").put("Password", "rahasia").put("profil", profil);
        return new JSONObject().put("users", new JSONArray().put(user)).put("referensi", new JSONObject());
    }

    /** Logs in at the server as the program does and stores the Token in "Login". */
    static void token(SyncServer s) throws Exception {
        JSONObject reply = s.answer(new JSONObject().put("Action", "login").put("Username", "petugas").put("Password", "rahasia"));
        login("Token", reply.getJSONObject("data").getString("Token"), "AuthUser", "petugas", "AuthPass", "rahasia");
    }
}
