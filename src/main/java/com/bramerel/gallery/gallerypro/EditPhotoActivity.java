/*
 * Hosts EditPhotoFragment full screen without a title bar. start launches the activity for a
 * result and passes the image in the "inputUrl" extra, which onCreate hands to the fragment. The
 * first fragment is added without a back-stack entry; pushFragment adds later fragments on top
 * with an entry, so Back removes them one at a time.
 */
package com.bramerel.gallery.gallerypro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.bramerel.gallery.gallerypro.fragments.EditPhotoFragment;

public class EditPhotoActivity extends BaseActivity {

    public static void start(Activity activity, String url, int requestCode) {
        Intent intent = new Intent(activity, EditPhotoActivity.class);
        intent.putExtra("inputUrl", url);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, as Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_photo);
        replaceFragment(EditPhotoFragment.newInstance(getIntent().getStringExtra("inputUrl")));
    }

    /**
     * Uses add, not replace, so the fragment is placed into R.id.rootMain; there is no back-stack
     * entry, so Back leaves the activity instead of removing it.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rootMain, fragment);
        transaction.commit();
    }

    /**
     * Stacks a fragment over the current one; the back-stack entry makes Back remove only this
     * fragment.
     */
    public void pushFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rootMain, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


}
