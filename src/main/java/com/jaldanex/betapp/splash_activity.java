/*
 * Shows the launcher icon on a black full-screen ImageView, then finishes itself after
 * SPLASH_DELAY_MS with no closing animation.
 */
package com.jaldanex.betapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Splash shown over the browser activity while the page loads; it closes itself after a short delay.
 */
public class splash_activity extends AppCompatActivity {
    /**
     * StartTest advances the main looper by exactly this value to see the splash finish.
     */
    public static final long SPLASH_DELAY_MS = 2000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView placeholder = new ImageView(this);
        placeholder.setBackgroundResource(R.color.black);
        placeholder.setImageResource(R.mipmap.ic_launcher);
        setContentView(placeholder);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                // Zero animations right after finish make the page underneath appear at once.
                overridePendingTransition(0, 0);
            }
        }, SPLASH_DELAY_MS);
    }
}
