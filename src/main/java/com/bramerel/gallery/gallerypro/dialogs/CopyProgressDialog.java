/*
 * Shows a non-cancelable progress window for a file copy or move and closes it when told the copy
 * is complete. The constructor hands the callback field to ImagesFragment.setCopyProgressListener,
 * so reports reach it from then on. Each report is moved to the main thread and passed to
 * updateProgress, which either finishes up or refreshes the labels and bar. show() and dismiss()
 * guard the window against a finishing or already detached activity.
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
import android.widget.Toast;

import com.bramerel.gallery.gallerypro.R;
import com.bramerel.gallery.gallerypro.fragments.ImagesFragment;
import com.bramerel.gallery.gallerypro.fragments.ImagesFragment.CopyProgressListener;
import com.bramerel.gallery.gallerypro.utils.MediaFileUtils;
import com.bramerel.gallery.gallerypro.views.CustomTextView;

import java.io.File;

public class CopyProgressDialog {


    private Dialog dialog;
    private CustomTextView copyItemName;
    private CustomTextView totalItemText;
    private CustomTextView totalSizeText;
    private CustomTextView fromPathText;
    private CustomTextView toPathText;
    private CustomTextView currentProgressText;
    private CustomTextView totalProgressText;
    private ProgressBar progressBar;
    private Button cancelButton;
    private Activity activity;



    /**
     * As a field initializer this runs before the constructor body, so callback is non-null when
     * it is registered. Per-file progress arrives on the copy's background thread, so the views
     * are updated on the main thread.
     */
    CopyProgressListener callback = (currentFile, destinationFile, totalItems, copiedItems, totalSize, copiedSize, moving, isComplete) ->
            activity.runOnUiThread(() -> updateProgress(currentFile, destinationFile, totalItems, copiedItems, totalSize, copiedSize, moving, isComplete));


    public CopyProgressDialog(Activity activity,String title) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.copy_dialog_layout);
        dialog.setTitle(title);
        // Back presses and outside taps can't close the window; only the cancel button or a
        // completion report do.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;

        // Set the listener when initializing the dialog
        ImagesFragment.setCopyProgressListener(callback);

        initViews();
    }

    private void initViews() {
        copyItemName = dialog.findViewById(R.id.copy_item_name);
        totalItemText = dialog.findViewById(R.id.total_item);
        totalSizeText = dialog.findViewById(R.id.total_size);
        fromPathText = dialog.findViewById(R.id.from_path);
        toPathText = dialog.findViewById(R.id.to_path);
        currentProgressText = dialog.findViewById(R.id.current_progress_item);
        totalProgressText = dialog.findViewById(R.id.total_progress_count);
        progressBar = dialog.findViewById(R.id.copy_progressbar);
        cancelButton = dialog.findViewById(R.id.dialog_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the window closes; this handler sends nothing to the copy itself.
                dismiss();
            }
        });
    }

    public void show() {
        // Showing is skipped for a finishing activity, and the isShowing check makes repeated
        // calls harmless.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * A finishing activity's dialog is still closed, so its window doesn't outlive the activity.
     * Once the activity is destroyed its windows are gone and the dialog is left alone, which also
     * covers completion and cancel.
     */
    public void dismiss() {
        if (dialog.isShowing() && dialog.getWindow().getDecorView().getWindowToken() != null) {
            dialog.dismiss();
        }
    }

    private void updateProgress(File currentFile, File destinationFile, int totalItems, int copiedItems,long totalSize, long copiedSize, boolean moving, boolean isComplete) {
        // Completion takes priority over the file fields: the bar is forced to 100, a toast is
        // shown and the window is closed, whatever the counts say.
        if (isComplete) {
            progressBar.setProgress(100);
            Toast.makeText(activity, "Files copied successfully.", Toast.LENGTH_LONG).show();
            dismiss();
        } else if (currentFile != null && destinationFile != null) {
            // Concatenating with "" turns the values into strings. A File prints as its full path,
            // which is why the from and to labels show paths.
            copyItemName.setText(currentFile.getName() + "");

            totalItemText.setText(totalItems + " items");

            totalSizeText.setText(MediaFileUtils.formatFileSize(totalSize));

            fromPathText.setText(currentFile + "");

            toPathText.setText(destinationFile + "");

            currentProgressText.setText(currentFile.getName() + "");

            totalProgressText.setText(copiedItems + "/" + totalItems);
            // Progress is a whole percentage from integer division, for example 3 of 8 items gives
            // 300 / 8 = 37. A total of zero shows 0 instead of dividing by zero. The bar counts
            // items only, not copiedSize bytes.
            int overallProgress = totalItems > 0 ? (copiedItems * 100) / totalItems : 0;

            progressBar.setProgress(overallProgress);
        }
    }


}
