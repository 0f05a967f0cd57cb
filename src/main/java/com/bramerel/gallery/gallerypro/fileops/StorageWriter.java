/*
 * Both methods try the plain java.io route first. They fall back to FileUtil.getGrantedDocument,
 * which maps the parent folder to a document under the stored tree grant.
 */
package com.bramerel.gallery.gallerypro.fileops;

import android.content.Context;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/** Writes files and folders, directly where the folder allows it, else through the grant. */
public class StorageWriter {

    public static OutputStream getOutputStream(File target, Context context, long length) throws FileNotFoundException {
        File parent = target.getParentFile();
        if (FileUtil.isWritable(parent)) {
            return new FileOutputStream(target);
        }
        DocumentFile folder = FileUtil.getGrantedDocument(parent, context);
        if (folder == null) {
            throw new FileNotFoundException("No write access to " + parent);
        }
        // An existing document of that name is reused rather than created again. A new one gets a
        // MIME type guessed from its name, or application/octet-stream when none is known.
        DocumentFile document = folder.findFile(target.getName());
        if (document == null) {
            String type = URLConnection.guessContentTypeFromName(target.getName());
            document = folder.createFile(type != null ? type : "application/octet-stream", target.getName());
        }
        return context.getContentResolver().openOutputStream(document.getUri());
    }

    public static boolean createDirectory(File dir, Context context) {
        if (dir.mkdirs()) {
            return true;
        }
        // Through the grant only the last level is created, so the parent must already exist as a
        // document under the grant.
        DocumentFile parent = FileUtil.getGrantedDocument(dir.getParentFile(), context);
        return parent != null && parent.createDirectory(dir.getName()) != null;
    }
}
