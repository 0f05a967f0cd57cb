/*
 * Copies or moves a list of files and folders into one destination directory on a background
 * AsyncTask that starts as soon as the object is built. The constructor packs the arguments into a
 * Bundle. The task's worker first sums the byte size of all sources, then copies each source in
 * list order, recursing through folders and streaming each file through StorageWriter. After each
 * file, the running byte total goes out through reportProgress, and in move mode each source is
 * deleted once its copy is done. When the background work returns, onPostExecute sends one final
 * report with isComplete set, on the main thread.
 */
package com.bramerel.gallery.gallerypro.fileops;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FileCopier {

    private final Context context;
    /**
     * Read on both the background and the main thread, and null until setListener is called.
     */
    private CopyListener listener;
    private final FileUtil fileUtil;

    /**
     * Per-file calls pass isComplete false: currentCount is the index of the top-level source,
     * maxItemCount the number of top-level sources and totalBytes their precomputed size. The
     * final call passes null files, zero counts and isComplete true.
     */
    public interface CopyListener {
        public void onProgress(File currentFile, File targetFile, int maxItemCount, int currentCount, long totalBytes, long bytesCopied, boolean move, boolean isComplete);
    }

    /**
     * The copy starts here, before the caller can attach a listener. runCopy reads the Bundle back
     * under the same keys.
     */
    public FileCopier(Context context, String destPath, ArrayList<String> files, boolean move) {
        this.context = context;
        fileUtil = new FileUtil();

        Bundle args = new Bundle();
        args.putBoolean("move", move);
        args.putString("destPath", destPath);
        args.putStringArrayList("files", files);
        new CopyTask().execute(new Bundle[]{args});
    }

    public void setListener(CopyListener listener) {
        this.listener = listener;
    }

    /**
     * This is called from the background thread for per-file progress and from the main thread on
     * completion. The first files may be copied before setListener has run; their progress is not
     * reported, and the copy goes on.
     */
    public void reportProgress(File currentFile, File targetFile, int maxItemCount, int currentCount, long totalBytes, long bytesCopied, boolean move, boolean isComplete) {
        if (listener != null)
            listener.onProgress(currentFile, targetFile, maxItemCount, currentCount, totalBytes, bytesCopied, move, isComplete);
    }

    public class CopyTask extends AsyncTask {
        String status;
        private boolean move;
        ArrayList<String> files;
        private String destPath;
        long totalBytes = 0L;
        private CopyWorker worker;

        @Override
        protected Object doInBackground(Object[] objects) {
            Bundle[] args = (Bundle[]) objects;
            return runCopy(args);
        }

        @Override
        public void onPostExecute(Object result) {
            onCopyFinished((Integer) result);
        }

        /**
         * Always returns 0, whatever failed, so the task result carries no outcome; failures stay
         * in the worker's log output and failedFiles.
         */
        protected Integer runCopy(Bundle... args) {
            destPath = args[0].getString("destPath");
            files = args[0].getStringArrayList("files");
            move = args[0].getBoolean("move");
            worker = new CopyWorker();
            worker.copyAll(files, destPath, move);
            return 0;
        }

        /**
         * The completion report is sent even when nothing was copied, for example when the
         * write-mode check turns the destination down.
         */
        public void onCopyFinished(Integer result) {
            System.out.println(">>>> copying...."+ status+ "::::");
            reportProgress(null, null, 0, 0, 0L, 0L, move, true);
        }

        /**
         * Holds the state of one run: totalSize and fileCount from computeSize, bytesCopied
         * accumulated over every file, and success, which copyEntry clears when any file under the
         * current source fails.
         */
        class CopyWorker {

            long totalSize = 0L;
            long bytesCopied = 0L;
            boolean calculating = false;
            long startTime = System.nanoTime() / 500000000;
            private int fileCount = 0;
            boolean success = true;
            ArrayList<File> failedFiles = new ArrayList<>();
            ArrayList<String> sourcePaths = new ArrayList<>();

            public CopyWorker() {
            }

            /**
             * The Runnable is invoked with run(), not start(), so it executes on the calling
             * background thread and totalSize is set before the return. An exception stops the sum
             * but keeps what was added so far. fileCount is the number of top-level paths, so one
             * folder of 40 photos counts as 1.
             */
            long computeSize(final ArrayList<String> paths) {
                calculating = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long size = 0;
                        try {
                            for (int i = 0; i < paths.size(); i++) {
                                File file = new File(paths.get(i));
                                if (file.isDirectory()) {
                                    size += FileUtil.getFolderSize(file);
                                } else {
                                    size += file.length();
                                }
                            }
                        } catch (Exception ignore) {
                        }
                        totalSize = size;
                        fileCount = paths.size();
                        calculating = false;
                    }
                }).run();
                return totalSize;
            }

            /**
             * Only a write mode of 1 leads to copying. Any other value returns at once with no
             * per-file reports. Each source's index i is passed down as the progress count.
             */
            public void copyAll(ArrayList<String> files, String destPath, boolean move) {
                int fileMode = fileUtil.getWriteMode(destPath, context);
                if (fileMode == 1) {

                    computeSize(files);

                    for (int i = 0; i < files.size(); i++) {
                        File src = new File(files.get(i));
                        // A file already in the destination would be truncated by its own copy,
                        // and a move would then delete it: it stays as it is.
                        if (new File(destPath).equals(src.getParentFile()))
                            continue;
                        try {
                            // Reset for each source, so one failed source does not block the
                            // deletion of later sources that copied fully.
                            success = true;
                            copyEntry(src, new File(destPath), i, move);

                            // Each source is removed right after its own copy, and only when all of
                            // it was copied. The remover has no listener, so the deletion reports
                            // no progress.
                            if (move && success) {
                                ArrayList<String> paths = new ArrayList<String>();
                                paths.add(files.get(i));
                                new FileRemover(null).deleteAll(paths);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("Copy", "Got exception checkout");
                            failedFiles.add(src);
                            break;
                        }
                    }
                }
            }

            /**
             * Files keep their own name inside destDir. Folders are recreated under destDir and
             * their entries copied recursively with the same position, so a whole folder reports
             * under its top-level index. Failures clear success instead of propagating.
             */
            private void copyEntry(File source, File destDir, int position, boolean move) {
                try {
                    File file = new File(source.getPath());
                    File dest = new File(destDir.getPath());
                    if (file.isFile() && dest.isDirectory()) {

                        String sourcePath = source.getPath();
                        // The name is cut from the last '/' onward, slash included, so
                        // /sdcard/a/b.jpg copied into /sdcard/c becomes /sdcard/c/b.jpg.
                        String fileDestPath = sourcePath.substring(sourcePath.lastIndexOf("/"), sourcePath.length());
                        File destFile = new File(destDir.getPath() + fileDestPath);

                        try {
                            long length = file.length();
                            InputStream inputStream = null;
                            try {
                                inputStream = new FileInputStream(file.getPath());
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            OutputStream out;
                            try {
                                // destFile.length() is the size of any file already at the target,
                                // or 0 when there is none.
                                out = StorageWriter.getOutputStream(destFile, context, destFile.length());
                            } catch (FileNotFoundException e) {
                                // copyStream won't run to close the source, so it is closed here.
                                if (inputStream != null)
                                    inputStream.close();
                                throw e;
                            }

                            copyStream(inputStream, out, length, position, file, move, destDir);
                        } catch (FileNotFoundException e) {
                            Log.e("FileNotFoundException", e.getMessage());
                            success = false;
                        } catch (IOException e) {
                            Log.e("IOException", e.getMessage());
                            success = false;
                        }
                    } else if (file.isDirectory() && dest.isDirectory()) {

                        String[] fileList = null;
                        try {
                            fileList = file.list();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String destPath = destDir.getPath()
                                + source.getPath().substring(source.getPath().lastIndexOf("/"), source.getPath().length());
                        int arrayLength = fileList.length;
                        File destinationDir = new File(destPath);

                        // A folder of the same name that already exists is reused, and the copied
                        // entries are added into it.
                        if (!destinationDir.exists()) {
                            StorageWriter.createDirectory(destinationDir, context);
                        }

                        for (int i = 0; i < arrayLength; i++) {
                            File subEntry = new File(source.getPath() + "/" + fileList[i]);
                            copyEntry(subEntry, destinationDir, position, move);
                        }
                    } else if (!dest.canWrite()) {
                        return;
                    }

                } catch (Exception e1) {

                    Log.e("Copy", "streams null");
                    failedFiles.add(source);
                    success = false;
                }
            }

            /**
             * Copies in 60 KB chunks and adds each chunk to the shared bytesCopied, so the report
             * after a file carries the total over all files so far. For example, a 100 KB file
             * followed by a 50 KB file reports 153,600 bytes the second time.
             */
            void copyStream(InputStream in, OutputStream out, long len, int position, File sourceFile, boolean move, File dest) throws IOException {
                BufferedInputStream input = new BufferedInputStream(in);
                BufferedOutputStream output = new BufferedOutputStream(out);
                byte[] b = new byte[60 * 1024];
                int read;
                try {
                    while ((read = input.read(b)) > 0) {
                        output.write(b, 0, read);
                        bytesCopied += read;
                        long seconds = System.nanoTime() / 500000000;
                        System.out.println(">>>>> copy time is:::" + seconds + ":::" + startTime);
                    }
                    // Sent once per file, after its last chunk, from the background thread. dest
                    // is the target folder, not the new file.
                    reportProgress(sourceFile, dest, fileCount, position, totalSize, bytesCopied, move, false);

                    // The media scanner gets the new file's destination path; its completion
                    // callback does nothing.
                    String destPath = dest + "/" + sourceFile.getName();
                    MediaScannerConnection.scanFile(context,
                            new String[]{destPath}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                } finally {
                    // Closing the buffered output flushes its remaining bytes into out before out
                    // itself is closed. A read or write error closes them too.
                    input.close();
                    output.close();
                    in.close();
                    out.close();
                }
            }
        }
    }
}
