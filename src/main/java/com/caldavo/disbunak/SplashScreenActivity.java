package com.caldavo.disbunak;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the splash layout, then moves on by itself: to LoginActivity when the "Login"
 * preferences hold no Token, else to MainActivity.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp1 = getSharedPreferences("Login", MODE_PRIVATE);
                Class<?> tujuan = sp1.getString("Token", null) == null ? LoginActivity.class : MainActivity.class;
                startActivity(new Intent(SplashScreenActivity.this, tujuan));
                finish();
            }
        }, 2000);
    }
}
