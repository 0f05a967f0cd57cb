/*
 * Keeps a lock switch in step with AppController.isLockEnabled(): turning it on starts
 * LockScreenActivity for a result to set a PIN, turning it off clears the PIN, and when the lock
 * screen returns the switch is re-read from storage. A separate row starts the excluded-folders
 * screen.
 */
package com.bramerel.gallery.gallerypro.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;

import com.bramerel.gallery.gallerypro.ExcludedFoldersScreen;
import com.bramerel.gallery.gallerypro.R;
import com.bramerel.gallery.gallerypro.utils.AppController;
import com.bramerel.gallery.gallerypro.views.LockView.LockScreenActivity;

/**
 * Opens the excluded folders and turns the app lock on or off; turning it on has the user choose
 * a PIN on the lock screen. Leaving returns RESULT_OK, so the caller reloads.
 */
public class GallerySettings extends AppCompatActivity {

    private static final int SET_PIN = 1;
    private SwitchCompat lockSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Settings");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        findViewById(R.id.settingsExcluded).setOnClickListener(v -> startActivity(new Intent(this, ExcludedFoldersScreen.class)));
        lockSwitch = findViewById(R.id.settingsLock);
        lockSwitch.setChecked(AppController.isLockEnabled());
        lockSwitch.setOnCheckedChangeListener((button, checked) -> {
            // A PIN is asked for only while none is stored.
            if (checked && !AppController.isLockEnabled()) {
                Intent intent = new Intent(this, LockScreenActivity.class);
                intent.putExtra("Type", "Set");
                startActivityForResult(intent, SET_PIN);
            } else if (!checked) {
                // This branch also runs when onActivityResult turns the switch back off because no
                // PIN was saved.
                AppController.setLockPin(null);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SET_PIN) {
            // Re-reads storage rather than resultCode, so a cancelled PIN puts the switch back
            // off.
            lockSwitch.setChecked(AppController.isLockEnabled());
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar's arrow also comes here, so both ways out report RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
