/*
 * Only inflates activity_external_image_preview; it reads no intent data and sets no listeners.
 */
package com.bramerel.gallery.gallerypro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ExternalImagePreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_image_preview);

    }
}
