/*
 * Launcher activity that shows the splash layout, then after 1.5 s starts MainActivity and
 * finishes itself.
 */
package mellebex.mbapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Launcher: shows the splash for a short moment, then the home screen.
 */
public class SplashScreen extends Activity {

    private static final int SPLASH_MS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreen.this, MainActivity.class));
                // Finishing keeps the splash out of the back stack, so Back from home does not
                // return to it.
                finish();
            }
        }, SPLASH_MS);
    }
}
