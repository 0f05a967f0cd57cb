/*
 * Abstract base activity whose public created flag is true from the end of onCreate until the
 * start of onDestroy, for other code to check.
 */
package com.bramerel.gallery.gallerypro;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

abstract class BaseActivity extends FragmentActivity {

    public boolean created=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created=true;
    }

    @Override
    protected void onDestroy() {
        created=false;
        super.onDestroy();
    }
}
