/*
 * Shows progress for a delete in the copy dialog's layout and closes when the delete reports
 * completion. The constructor registers progressListener through DeleteDialog's static setter, so
 * the most recently built instance receives the reports DeleteDialog posts to the main thread.
 * Each report either dismisses the window or refreshes the name, path, count and bar.
 */
package com.bramerel.gallery.gallerypro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;

import com.bramerel.gallery.gallerypro.R;
import com.bramerel.gallery.gallerypro.views.CustomTextView;

import java.io.File;

public class DeleteProgressDialog {


    private Dialog dialog;
    private CustomTextView copyItemName;
    private CustomTextView totalItemText;
    private CustomTextView totalSizeText;
    private CustomTextView fromPathText;
    private CustomTextView currentItemText;
    private CustomTextView progressCountText;

    private ProgressBar progressBar;
    private Button cancelButton;
    private Activity activity;



    /**
     * This is a field initializer, so it is non-null before the constructor passes it to
     * DeleteDialog.
     */
    DeleteDialog.ProgressListener progressListener = new DeleteDialog.ProgressListener() {
        @Override
        public void onProgress(File currentFile, int totalItems, int progress, boolean isComplete) {
            // A completion report only closes the window; the labels and bar keep their last
            // values.
            if (isComplete) {

                dismiss();
            } else if (currentFile != null) {
                copyItemName.setText(currentFile.getName() + "");

                totalItemText.setText(totalItems + " item(s)");



                fromPathText.setText(currentFile + "");



                currentItemText.setText(currentFile.getName() + "");

                progressCountText.setText(progress + "/" + totalItems);
                // The bar shows progress out of totalItems as a whole percentage, for example 2 of
                // 5 gives 200 / 5 = 40. Zero items gives 0 rather than a division by zero.
                int overallProgress = totalItems > 0 ? (progress * 100) / totalItems : 0;

                progressBar.setProgress(overallProgress);
            }
        }
    };

    public DeleteProgressDialog(Activity activity,String title) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This shares copy_dialog_layout with CopyProgressDialog, so the view ids below are those
        // of the copy window.
        dialog.setContentView(R.layout.copy_dialog_layout);
        dialog.setTitle(title);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;

        // Set the listener when initializing the dialog
        DeleteDialog.setProgressListener(progressListener);

        initViews();
    }

    private void initViews() {
        copyItemName = dialog.findViewById(R.id.copy_item_name);
        totalItemText = dialog.findViewById(R.id.total_item);
        totalSizeText = dialog.findViewById(R.id.total_size);
        fromPathText = dialog.findViewById(R.id.from_path);

        currentItemText = dialog.findViewById(R.id.current_progress_item);
        progressCountText = dialog.findViewById(R.id.total_progress_count);
        progressBar = dialog.findViewById(R.id.copy_progressbar);
        cancelButton = dialog.findViewById(R.id.dialog_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the window only; it sends nothing to the FileDeleter.
                dismiss();
            }
        });
    }

    public void show() {
        // Showing is skipped for a finishing activity, and isShowing makes a second call harmless.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * A finishing activity's dialog is still closed, so its window doesn't outlive the activity.
     * Once the activity is destroyed its windows are gone and the dialog is not dismissed here.
     */
    public void dismiss() {
        if (dialog.isShowing() && dialog.getWindow().getDecorView().getWindowToken() != null) {
            dialog.dismiss();
        }
    }



}
