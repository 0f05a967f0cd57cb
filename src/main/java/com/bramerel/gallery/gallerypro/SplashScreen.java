/*
 * Splash screen that shows the app version and moves on to GalleryMainActivity once
 * PermissionChecker reports the needed permissions as granted. If they are already granted, the
 * move happens after a 500 ms delay. Otherwise the screen waits for a permission result with
 * request code 102 whose first entry is granted.
 */
package com.bramerel.gallery.gallerypro;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bramerel.gallery.gallerypro.managers.RatingPromptManager;
import com.bramerel.gallery.gallerypro.utils.PermissionChecker;

public class SplashScreen extends AppCompatActivity {

    private RatingPromptManager ratingManager;
    private PermissionChecker permissionChecker;
    private TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        ratingManager = new RatingPromptManager(this);
        versionView=findViewById(R.id.txt_app_version);
        // Any failure while reading the package info hides the version label instead of showing
        // partial text.
        try{
            String versionName = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
            versionView.setText("Version " + versionName);
        }
        catch (Exception ex){
            versionView.setVisibility(View.GONE);
        }

        permissionChecker=new PermissionChecker(this);
        // When this returns false, nothing is scheduled and the screen stays until
        // onRequestPermissionsResult reports a grant.
        if (permissionChecker.checkPermissions()) {
            // Permissions are already granted
            new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer.
             */

                @Override
                public void run() {
                    Intent i = new Intent(SplashScreen.this, GalleryMainActivity.class);
                    startActivity(i);
                    // Finishing removes the splash screen from the back stack, so pressing back in
                    // the gallery does not return here.
                    finish();
                }
            }, 500);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 102: {
                // Only the first result is checked; a denial or an empty result array leaves the
                // user on the splash screen.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(SplashScreen.this, GalleryMainActivity.class);
                    startActivity(intent);
                    finish();
                }

                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
