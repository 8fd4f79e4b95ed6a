/*
 * Shows the main screen layout and, when its gallery view is clicked, starts the gallery activity
 * with an explicit intent; it keeps no state and reads nothing from its starting intent.
 */
package com.talvero.wirecam.lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The gallery is reached only from here.
        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, GalleryActivity.class));
            }
        });
    }
}
