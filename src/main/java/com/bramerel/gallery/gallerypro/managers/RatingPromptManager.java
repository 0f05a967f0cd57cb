/*
 * Randomly shows the rating prompt to users who haven't rated, through one shared instance.
 */
package com.bramerel.gallery.gallerypro.managers;

import android.content.Context;
import android.util.Log;

import com.bramerel.gallery.gallerypro.dialogs.RatingDialog;
import com.bramerel.gallery.gallerypro.utils.AppController;

import java.util.Random;

public class RatingPromptManager {
    private static RatingPromptManager instance;

    private final RatingDialog ratingDialog;
    private long lastPromptTime = 0;

    private Context context;

    public RatingPromptManager(Context context) {
        this.context = context;
        this.ratingDialog = new RatingDialog(context);
    }

    public static RatingPromptManager getInstance(Context context) {
        if (instance == null) {
            // The first caller's context is kept for the life of the instance, and later contexts
            // are ignored.
            instance = new RatingPromptManager(context);
        }
        return instance;
    }

    public void maybeShowRating(int probability) {
        // probability must be positive or nextInt throws. With 5, values 0 to 4 come up and only 1
        // shows the dialog, a 1 in 5 chance. With 1, the value is always 0, so the dialog never
        // shows.
        int ratingDialogRandom = new Random().nextInt(probability);
        Log.d("LoadAds", "ratingDialogRandom: " + ratingDialogRandom);
        if (ratingDialogRandom == 1 && !AppController.isRated()) {
            ratingDialog.show();
        }

    }
}
