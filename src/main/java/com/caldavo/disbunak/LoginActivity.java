/*
 * Checks that both fields are filled, then posts a JSON login action to "sync/data" and handles
 * the reply. The typed credentials go into MyConfig before the request, so VolleyUtils sends them
 * as Basic auth. A true status stores the profile keys and the credentials in "Login", starts
 * MainActivity with ReferensiActivity on top, and closes this screen. A false status, a missing
 * key or a network error shows a toast and leaves the screen open.
 */
package com.caldavo.disbunak;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.caldavo.disbunak.util.MyLog;
import com.caldavo.disbunak.util.MyToast;
import com.caldavo.disbunak.util.VolleyResponseListener;
import com.caldavo.disbunak.util.VolleyUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in at the sync server. On success every profile value of the reply, the Token and the typed
 * credentials (AuthUser, AuthPass) are stored in the "Login" preferences, and the main screen
 * opens with the reference import on top of it.
 */
public class LoginActivity extends AppCompatActivity {
    // "Login" keys taken from the reply's data, as the other screens read them.
    private static final String[] PROFIL = {"Name", "Avatar", "Username", "UserID", "ProvID", "ProvName",
            "KabID", "KabName", "KecID", "KecName", "KelID", "KelName", "Kontrak", "Pemetaan", "TglMulai",
            "TglSelesai", "PabrikID", "MitraID", "PemetaanID", "SuplierKode", "Token"};
    private EditText edtusername, edtpassword;
    private Button btnlogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edtusername = findViewById(R.id.edtUsername);
        edtpassword = findViewById(R.id.edtPassword);
        btnlogin = findViewById(R.id.btnLogin);
        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is checked first, so only one field shows an error at a time.
                if (edtusername.getText().length() == 0) {
                    edtusername.setError("Isi Username");
                    edtusername.requestFocus();
                } else if (edtpassword.getText().length() == 0) {
                    edtpassword.setError("Isi Password");
                    edtpassword.requestFocus();
                } else {
                    login(edtusername.getText().toString(), edtpassword.getText().toString());
                }
            }
        });
    }

    private void login(final String username, final String password) {
        // Disabled so a second tap cannot send a second request while one is pending. Both reply
        // paths turn it back on.
        btnlogin.setEnabled(false);
        // Must be set before makeStringPostRequest, which copies MyConfig's values when it builds
        // the request.
        MyConfig.userAuth = username;
        MyConfig.passAuth = password;
        JSONObject json = new JSONObject();
        try {
            json.put("ApiKey", "YOUR_API_KEY");
            json.put("Action", "login");
            json.put("Username", username);
            json.put("Password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyUtils.makeStringPostRequest(getApplicationContext(), MyConfig.url + "sync/data",
                new HashMap<String, String>(), json.toString(), new VolleyResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                btnlogin.setEnabled(true);
                try {
                    // A missing or non-boolean status throws JSONException and ends in the "Login
                    // Gagal" toast.
                    if (response.getBoolean("status")) {
                        JSONObject data = response.getJSONObject("data");
                        SharedPreferences.Editor editor = getSharedPreferences("Login", MODE_PRIVATE).edit();
                        // If any profile key is absent, getString throws before commit, so nothing
                        // is written to "Login" and the login fails as a whole.
                        for (String key : PROFIL) {
                            editor.putString(key, data.getString(key));
                        }
                        editor.putString("AuthUser", username);
                        editor.putString("AuthPass", password);
                        // commit writes synchronously, so the screens started next read the new
                        // values.
                        editor.commit();
                        Intent referensi = new Intent(LoginActivity.this, ReferensiActivity.class);
                        // Tells ReferensiActivity that it was opened straight after a login.
                        referensi.putExtra("barulogin", "1");
                        // MainActivity sits under ReferensiActivity, so leaving the import lands
                        // on the main screen.
                        startActivities(new Intent[]{new Intent(LoginActivity.this, MainActivity.class), referensi});
                        // Removes the login screen from the back stack.
                        finish();
                    } else {
                        MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Username atau Password salah");
                    }
                } catch (JSONException e) {
                    MyLog.e("login", e.toString());
                    MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Login Gagal");
                }
            }

            @Override
            public void onError(String message) {
                MyLog.e("login", message);
                btnlogin.setEnabled(true);
                MyToast.toastIconInfo(getApplicationContext(), getLayoutInflater(), "Login Gagal");
            }
        });
    }
}
