/*
 * Shows a prompt asking the user to rate the app. Its button opens the app's store listing and
 * records that the user rated. Each show() builds a new Dialog.
 */
package com.bramerel.gallery.gallerypro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bramerel.gallery.gallerypro.R;
import com.bramerel.gallery.gallerypro.utils.AppController;

public class RatingDialog{


    private Dialog dialog;
    Context context;

    public RatingDialog(Context context) {
        this.context = context;
    }

    public void show() {


        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ratingdialog);


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        dialog.show();
        TextView btn_rating = dialog.findViewById(R.id.btn_rating);
        btn_rating.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The prompt closes first, so it is gone even if no app can open the listing.
                dialog.dismiss();

                try {
                    // The listing is addressed by this app's own package name, so it always
                    // matches the installed package.
                    String url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    context.startActivity(i);
                    // This is reached only when startActivity didn't throw. If nothing handles the
                    // view intent, the catch leaves the rated flag unchanged, and the prompt can
                    // appear again.
                    AppController.setRated(true);
                } catch (Exception e) {

                }
            }


        });

    }




}
