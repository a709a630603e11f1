/*
 * Covers the app's entry path. It checks the splash screen's timed hand-off and LoginActivity
 * against a local SyncServer, including what login stores in the login preferences. It also checks
 * MainActivity's home and profile tabs and supplier menu, and the location service it starts once
 * permission is granted. Only the login-with-profile and refused-login tests start a server, so
 * tearDown stops one only when the field is set.
 */
package com.caldavo.disbunak;

import static com.caldavo.disbunak.Bantu.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.caldavo.disbunak.ui.home.HomeFragment;
import com.caldavo.disbunak.util.LocationUpdatesService;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import syncserver.SyncServer;

/** J1 start, J2 login, J3/J5 main screen, J19 its service start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private SyncServer server;

    @Before
    public void setUp() {
        // Registered under the package name plus .com.squareup.picasso, since Robolectric creates
        // no manifest providers on its own.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.caldavo.disbunak.com.squareup.picasso");
    }

    @After
    public void tearDown() {
        // Tests that never call server(...) leave the field null.
        if (server != null) {
            server.stop();
        }
    }

    private void splashGoesTo(Class<?> cls) {
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        // Nothing is started at once; only after three seconds of main-looper time does the splash
        // open the next screen and finish.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(splash, cls);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashMovesOnByToken() {
        // Without a stored Token the splash goes to login; once login("Token", "abc") stores one
        // it goes to the main screen.
        splashGoesTo(LoginActivity.class);
        login("Token", "abc");
        splashGoesTo(MainActivity.class);
    }

    private LoginActivity loginWith(String user, String pass) {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.edtUsername, user);
        type(a, R.id.edtPassword, pass);
        click(a, R.id.btnLogin);
        return a;
    }

    @Test
    public void loginStoresProfileAndOpensMainAndImport() throws Exception {
        JSONObject store = store();
        server = server(store);
        // The user's picture on the server, as its Avatar.
        store.getJSONArray("users").getJSONObject(0).getJSONObject("profil").put("Avatar", MyConfig.url + "gambar/petugas.png");
        LoginActivity a = loginWith("petugas", "rahasia");
        // Login finishes its screen once the server accepts the user.
        idleUntil(a::isFinishing);
        // startActivities: the import on top of the main screen.
        Intent ref = next(a, ReferensiActivity.class);
        MainActivity main = follow(a, MainActivity.class);
        assertEquals("Petugas", text(main, R.id.name));
        idleUntil(() -> ((ImageView) main.findViewById(R.id.image)).getDrawable() != null);
        // The import is told it follows a fresh login through barulogin "1".
        assertEquals("1", ref.getStringExtra("barulogin"));
        // Name, KabID and SuplierKode are the server user's profile values; AuthUser and AuthPass
        // keep what was typed, and the token is only checked to exist.
        android.content.SharedPreferences sp = login();
        assertEquals("Petugas", sp.getString("Name", null));
        assertEquals("1401", sp.getString("KabID", null));
        assertEquals("S1", sp.getString("SuplierKode", null));
        assertEquals("petugas", sp.getString("Username", null));
        assertEquals("petugas", sp.getString("AuthUser", null));
        assertEquals("rahasia", sp.getString("AuthPass", null));
        assertNotNull(sp.getString("Token", null));
    }

    @Test
    public void loginRefusedEmptyOrUnreachableStays() throws Exception {
        server = server(store());
        LoginActivity a = loginWith("petugas", "salah");
        idleUntil(() -> toast() != null);
        // A wrong password gives this toast, keeps the screen open and stores no Token.
        assertEquals("Username atau Password salah", toast());
        assertFalse(a.isFinishing());
        assertNull(login().getString("Token", null));

        // Port 9 on the loopback address has no listener here, so any request to it fails to
        // connect.
        MyConfig.url = "http://127.0.0.1:9/";
        LoginActivity b = loginWith("petugas", "");
        // Empty fields are caught on the form, each setting an error on its EditText.
        assertEquals("Isi Password", ((EditText) b.findViewById(R.id.edtPassword)).getError().toString());
        LoginActivity c = loginWith("", "rahasia");
        assertNotNull(((EditText) c.findViewById(R.id.edtUsername)).getError());
        // After half a second and an idle the toast is still the earlier one, so neither empty
        // form reached the network, where the unreachable URL would have shown "Login Gagal" as
        // the last attempt does.
        Thread.sleep(500);
        idle();
        assertEquals("Username atau Password salah", toast());

        // Nothing listens there: the network error keeps the screen with its message.
        LoginActivity d = loginWith("petugas", "rahasia");
        idleUntil(() -> "Login Gagal".equals(toast()));
        assertFalse(d.isFinishing());
    }

    @Test
    public void mainShowsHomeAndProfileAndOpensSuppliers() {
        login("Name", "Budi", "Username", "budi", "KabName", "Kampar");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        // The home fragment is the nav host's first content; choosing the profil tab swaps in
        // ProfilFragment, filled from the Username and KabName preferences.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.nav_host) instanceof HomeFragment);
        assertEquals("Budi", text(a, R.id.name));
        ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_profil);
        idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.nav_host) instanceof ProfilFragment);
        assertEquals("budi", text(a, R.id.txtusername));
        assertEquals("Kampar", text(a, R.id.txtkab));
        // The supplier menu entry must be handled and must open SuplierListActivity.
        assertTrue(shadowOf(a).clickMenuItem(R.id.mnSuplier));
        next(a, SuplierListActivity.class);
        // Android stops the main screen under the one that opens over it.
        c.pause().stop();
    }

    @Test
    public void mainStartsLocationServiceOnceGranted() {
        MainActivity a = start(MainActivity.class);
        // No service is started before the location permission is granted.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Request code 1 and grant result 0 (PackageManager.PERMISSION_GRANTED) are passed as the
        // system would after the user allows it, and the activity must then start
        // LocationUpdatesService.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        Intent s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationUpdatesService.class.getName(), s.getComponent().getClassName());
    }
}
