/*
 * Asks the user to confirm deleting a list of paths and, on confirmation, sets up the delete with
 * a progress window. After a permission check on the first path's parent directory, the remove
 * handler constructs a DeleteProgressDialog, which registers itself through setProgressListener.
 * It then attaches a DeleteListener to a FileDeleter. That listener forwards each report to the
 * static listener on the main thread and, on completion, clears it and calls the completion
 * listener. Each show() builds a new confirmation Dialog.
 */
package com.bramerel.gallery.gallerypro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.bramerel.gallery.gallerypro.R;
import com.bramerel.gallery.gallerypro.fileops.FileAccessChecker;
import com.bramerel.gallery.gallerypro.fileops.FileDeleter;

import java.io.File;
import java.util.ArrayList;

public class DeleteDialog {

    private Dialog dialog;

    private CompletionListener completionListener;
    /**
     * Static, so progress from any DeleteDialog goes to whichever DeleteProgressDialog was
     * constructed most recently. It is let go when a delete completes.
     */
    private static ProgressListener listener;

        private Activity activity;
    public DeleteDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The button handler captures paths, so the list read on tap is whatever it holds at that
     * moment.
     */
    public void show(final ArrayList<String> paths) {

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        dialog.show();


        Button btn_cancel = dialog.findViewById(R.id.cancel);

        Button btn_remove = dialog.findViewById(R.id.remove);
        btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty list does nothing and leaves the confirmation open.
                if (paths.size()>0){
                    try {
                        FileAccessChecker accessChecker = new FileAccessChecker(activity);
                        // Only the first path's parent is checked, so every path is treated as
                        // having that directory's access.
                        int accessResult = accessChecker.checkAccess(new File(paths.get(0)).getParentFile(),activity); // Check the parent directory

                        // A result of 2 shows a permission hint and starts no delete, while 0 and
                        // 1 both proceed. Any other value does neither, and in every case the
                        // confirmation then closes below.
                        if (accessResult == 2) {
                            Toast.makeText(activity, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                        } else if (accessResult == 1 || accessResult == 0) {


                            // This is built before the FileDeleter, so its constructor has already
                            // set the static listener before any progress is reported.
                            DeleteProgressDialog progressDialog = new DeleteProgressDialog(activity,"Deleting Files");

                            FileDeleter fileDeleter = new FileDeleter(activity, paths);
                            fileDeleter.setListener(new FileDeleter.DeleteListener() {
                                @Override
                                public void onDeleteProgress(File currentFile, int totalItems, int progress, boolean isComplete) {
                                    // Per-file progress comes from the delete's background
                                    // thread; the progress dialog's views need the main thread.
                                    if(listener!= null){
                                        activity.runOnUiThread(() -> listener.onProgress(currentFile,totalItems,progress,isComplete));
                                    }


                                    // completionListener runs on the same thread as this callback;
                                    // it is not posted to the main thread.
                                    if (isComplete) {
                                        listener = null;

                                        if(completionListener!= null){
                                            completionListener.onComplete();
                                        }
                                    }
                                }
                            });

                            progressDialog.show();
                        }

                        // This sits inside the try, so an exception above skips it and the
                        // confirmation stays open.
                        dialog.dismiss();
                    } catch (Exception exception) {

                    }






                }
            }
        });


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



    }


    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public static void setProgressListener(ProgressListener listener){
        DeleteDialog.listener = listener;
    }
    public interface CompletionListener {
        void onComplete();
    }
    public interface ProgressListener {
        void onProgress(File currentFile, int totalItems, int progress, boolean isComplete);
    }
}
