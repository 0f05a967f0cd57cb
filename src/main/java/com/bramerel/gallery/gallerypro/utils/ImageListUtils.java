/*
 * Two static helpers for media list screens. One reorders a list in place from the sort field and
 * order that AppController holds. The other only shows or hides an ad slot view.
 */
package com.bramerel.gallery.gallerypro.utils;

import android.view.View;

import com.bramerel.gallery.gallerypro.model.MediaItem;

import java.util.ArrayList;

public class ImageListUtils {

    /**
     * Sorts the list in place by the stored sort field and order, as loadBucketMedia does. With
     * sort false the list is left as it is.
     */
    public static void applySortSettings(ArrayList<MediaItem> items, boolean sort) {
        if (!sort || items == null) {
            return;
        }
        MediaFileUtils sorter = new MediaFileUtils(null);
        // Any stored order other than "desc", in any letter case, counts as ascending.
        boolean descending = AppController.getSortOrder().equalsIgnoreCase("desc");
        // Any sort field other than exactly "date" falls back to sorting by path.
        if (AppController.getSortBy().equals("date")) {
            sorter.sortMediaByDate(items, descending);
        } else {
            sorter.sortMediaByPath(items, descending);
        }
    }

    /** Only sets whether the ad slot shows; no ad is loaded. */
    public static void configureAdView(View adView, boolean show) {
        if (adView != null) {
            adView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
