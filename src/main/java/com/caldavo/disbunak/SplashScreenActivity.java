package com.caldavo.disbunak;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Only sets the splash layout. Nothing here moves on to another screen.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
    }
}
