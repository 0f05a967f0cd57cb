/*
 * Tries the cheapest route first: a probe file written directly, then a document found under the
 * stored folder grant. Only when both fail does it ask the user for a folder tree.
 */
package com.bramerel.gallery.gallerypro.fileops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Tells how a destination folder can be written: 0 directly, 1 through the folder grant, 2 not
 * at all, in which case the grant has been asked for (request 3).
 */
public class FileAccessChecker {

    private final Context context;

    public FileAccessChecker(Context context) {
        this.context = context;
    }

    public int checkAccess(File folder, Context context) {
        if (FileUtil.isWritable(folder)) {
            return 0;
        }
        if (FileUtil.getGrantedDocument(folder, context) != null) {
            return 1;
        }
        // Without an Activity no picker can be started, so 2 comes back with nothing asked.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 3);
        }
        return 2;
    }
}
