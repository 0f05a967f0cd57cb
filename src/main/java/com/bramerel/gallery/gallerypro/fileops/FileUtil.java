/*
 * Direct writability is tested by actually creating and deleting a probe file. Grant access is
 * found by mapping the stored tree URI back to a filesystem folder and walking down from it by
 * name. getWriteMode combines the two checks, and StorageWriter and FileAccessChecker build on
 * them. Sizes and counts recurse through listFiles.
 */
package com.bramerel.gallery.gallerypro.fileops;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;

import com.bramerel.gallery.gallerypro.utils.AppController;

import java.io.File;

/**
 * Folder sizes and counts, and whether a folder can be written directly or through the folder
 * grant (the tree URI kept as the pending URI).
 */
public class FileUtil {

    /** 1 when destPath can be written, directly or through the grant; 0 otherwise. */
    public int getWriteMode(String destPath, Context context) {
        File dir = new File(destPath);
        return isWritable(dir) || getGrantedDocument(dir, context) != null ? 1 : 0;
    }

    static boolean isWritable(File dir) {
        // nanoTime in the name keeps the probe from matching an existing file, for which
        // createNewFile would return false. Any exception, such as a missing folder, counts as not
        // writable.
        File probe = new File(dir, ".probe" + System.nanoTime());
        try {
            if (probe.createNewFile()) {
                probe.delete();
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * The document for file under the granted tree, or null when no grant covers it. The tree's
     * document id ("primary:DCIM", or "<volume>:<path>") names the folder it stands for.
     */
    static DocumentFile getGrantedDocument(File file, Context context) {
        String granted = AppController.getPendingUri();
        if (granted == null) {
            return null;
        }
        Uri treeUri = Uri.parse(granted);
        // Limit 2 keeps any later colon inside the path part. For "primary:DCIM/Camera" the root
        // becomes the external storage directory plus DCIM/Camera; any other volume id maps to
        // /storage/<id>.
        String[] idParts = DocumentsContract.getTreeDocumentId(treeUri).split(":", 2);
        File root = "primary".equals(idParts[0]) ? Environment.getExternalStorageDirectory() : new File("/storage", idParts[0]);
        if (idParts.length > 1 && idParts[1].length() > 0) {
            root = new File(root, idParts[1]);
        }
        String rootPath = root.getAbsolutePath();
        String path = file.getAbsolutePath();
        // The trailing slash keeps a sibling such as DCIM2 from passing as inside DCIM.
        if (!path.equals(rootPath) && !path.startsWith(rootPath + "/")) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
        // The remainder starts with a slash, so the first segment is empty and skipped. For
        // <root>/Camera/Trip the walk is findFile("Camera") then findFile("Trip"), and a missing
        // level leaves null for the rest.
        for (String name : path.substring(rootPath.length()).split("/")) {
            if (name.length() > 0 && document != null) {
                document = document.findFile(name);
            }
        }
        return document != null && document.canWrite() ? document : null;
    }

    /** Bytes of every file below the folder. */
    public static long getFolderSize(File folder) {
        long size = 0;
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                // listFiles gives null for a plain file or an unreadable folder, which adds
                // nothing; a plain file passed in directly therefore gives 0, not its length.
                size += child.isDirectory() ? getFolderSize(child) : child.length();
            }
        }
        return size;
    }

    /** {files, folders} under path, the path itself counted: a plain file gives {1, 0}. */
    public int[] countFilesAndFolders(String path) {
        File file = new File(path);
        if (file.isFile()) {
            return new int[]{1, 0};
        }
        // Example: a folder holding two files and one empty subfolder gives {2, 2}.
        int[] counts = {0, 1};
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                int[] sub = countFilesAndFolders(child.getPath());
                counts[0] += sub[0];
                counts[1] += sub[1];
            }
        }
        return counts;
    }
}
