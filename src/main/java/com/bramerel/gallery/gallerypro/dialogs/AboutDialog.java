/*
 * Shows an about box that reports the installed version and offers a contact button. Each show()
 * builds a fresh Dialog, fills the version label from the package manager, and wires the button to
 * a send intent that addEmailExtras completes.
 */
package com.bramerel.gallery.gallerypro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bramerel.gallery.gallerypro.R;

public class AboutDialog {


    private Dialog dialog;

    Context context;


    public AboutDialog(Context context) {
        this.context = context;
    }

    public void show() {


        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.aboutusdialog);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        dialog.show();



     TextView txt_app_version = dialog.findViewById(R.id.txt_app_version);
       try {
           // This looks up the app's own package. If the lookup or anything else in this block
           // throws, the label is hidden rather than left with placeholder text.
           String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
           txt_app_version.setText("Version "+versionName);
       }catch (Exception e){
           txt_app_version.setVisibility(View.GONE);
       }

        TextView btn_contactus = dialog.findViewById(R.id.btn_contactus);
        btn_contactus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The about box closes before the intent starts, so it is gone whether or not an
                // app opens.
                dialog.dismiss();

                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_SUBJECT, "Contact Us :  Awesome Gallery");
                    i.putExtra(Intent.EXTRA_TEXT, "");
                    addEmailExtras(i);
                    // If no activity can handle the intent, startActivity throws and the empty
                    // catch makes the tap do nothing.
                    context.startActivity(i);
                } catch (Exception e) {
                }

            }


        });

    }

    public void addEmailExtras(Intent intent) {
        try {
            // The recipient comes from a string resource. If a step throws, the empty catch skips
            // the steps after it, leaving the intent partly filled.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getResources().getString(R.string.contactus_email)});
            intent.setType("message/rfc822");
            intent.setPackage("com.google.android.gm");
        } catch (Exception e) {
        }
    }


}
