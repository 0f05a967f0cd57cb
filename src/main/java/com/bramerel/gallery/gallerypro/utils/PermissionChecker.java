/*
 * Checks the two external storage permissions for one activity and, if either is missing, asks for
 * both at once. Callers go on only on a true result and otherwise wait for the activity's
 * permission callback.
 */
package com.bramerel.gallery.gallerypro.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {

    /**
     * Requested as one array, so a single request covers both reading and writing.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when storage access is granted. Otherwise it asks for it with request code 102, and
     * the answer reaches the activity's onRequestPermissionsResult.
     */
    public boolean checkPermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, 102);
                // Stops at the first missing permission, so each call makes at most one request,
                // and a call repeated before the answer comes back asks again.
                return false;
            }
        }
        return true;
    }
}
