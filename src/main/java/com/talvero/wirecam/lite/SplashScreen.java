/*
 * Shows a full-screen splash layout for three seconds, then opens MainActivity with the extra
 * "Mode" set to "Trial". It then finishes itself, so back does not return to the splash.
 */
package com.talvero.wirecam.lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

public class SplashScreen extends Activity {

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.flash_screen);
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                intent.putExtra("Mode", "Trial");
                startActivity(intent);
                // Finishing here removes the splash from the back stack.
                finish();
            }
        }, 3000);

    }

    @Override
    protected void onDestroy() {
        // Drops the pending start, so MainActivity is not opened if the splash is closed before
        // the three seconds pass.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
