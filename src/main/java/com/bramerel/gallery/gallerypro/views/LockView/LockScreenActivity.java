/*
 * Shows one PIN field and an OK button, and reads the intent's Type extra once to choose between
 * checking the stored PIN and storing a new one. Every tap on OK goes through onPinEntered, which
 * reads and writes the PIN through AppController.
 */
package com.bramerel.gallery.gallerypro.views.LockView;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bramerel.gallery.gallerypro.R;
import com.bramerel.gallery.gallerypro.utils.AppController;

/**
 * Type "Unlock": the stored PIN closes it, anything else is refused and back does not pass it.
 * Type "Set": the PIN typed becomes the lock's, and the result is RESULT_OK.
 */
public class LockScreenActivity extends AppCompatActivity {

    private boolean unlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        // Any Type other than exactly "Unlock", including a missing extra, puts the screen in set
        // mode.
        unlock = "Unlock".equals(getIntent().getStringExtra("Type"));
        ((TextView) findViewById(R.id.lockTitle)).setText(unlock ? "Enter PIN" : "Choose a PIN");
        EditText pinEdit = findViewById(R.id.lockPin);
        findViewById(R.id.lockOk).setOnClickListener(v -> onPinEntered(pinEdit.getText().toString()));
    }

    private void onPinEntered(String pin) {
        // An empty PIN is refused in both modes, so set mode never stores an empty string.
        if (pin.length() == 0) {
            Toast.makeText(this, "Please enter a PIN.", Toast.LENGTH_SHORT).show();
        } else if (!unlock) {
            AppController.setLockPin(pin);
            setResult(RESULT_OK);
            finish();
        } else if (pin.equals(AppController.getLockPin())) {
            // Unlock mode finishes without setResult, so a caller waiting for a result gets the
            // default cancelled code.
            finish();
        } else {
            Toast.makeText(this, "Wrong PIN.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // In set mode back leaves with no PIN stored and no RESULT_OK.
        if (!unlock) {
            super.onBackPressed();
        }
    }
}
