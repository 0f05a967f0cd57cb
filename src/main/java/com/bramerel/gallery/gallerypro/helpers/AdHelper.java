/*
 * One instance owns an overlay inflated into the activity's content, a ViewPager over the list in
 * shown, and a Handler that pages on during a slideshow. The main screen fills items and calls
 * showItem, which makes shown the very same list, so pager pages equal grid positions. Other
 * screens pass their own list through setImages(List, int), then call show() or play(). Each page
 * shown updates the favourite button and, unless fromHistory, the recent items in AppController.
 * Delete and rename go out through the one static FileOperationListener.
 */
package com.bramerel.gallery.gallerypro.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bramerel.gallery.gallerypro.EditPhotoActivity;
import com.bramerel.gallery.gallerypro.R;
import com.bramerel.gallery.gallerypro.adapters.PhotoPagerAdapter;
import com.bramerel.gallery.gallerypro.model.MediaItem;
import com.bramerel.gallery.gallerypro.utils.AppController;
import com.bramerel.gallery.gallerypro.utils.ImageListUtils;

import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The full-screen viewer: a hidden overlay over the activity's content with a pager of pages and
 * a bar of actions on the page shown. The main screen also keeps its list of photos here.
 */
public class AdHelper {

    /**
     * Positions are pages of the list being shown, which match the photos grid only when the
     * viewer was opened through showItem.
     */
    public interface FileOperationListener {
        void onDeleteRequested(int position);

        void onFileRenamed(int position, File file);
    }

    /**
     * Static: one listener serves every instance, and the last one set wins.
     */
    private static FileOperationListener fileOperationListener;
    private static final int SLIDE_MILLIS = 3000;

    /** The main screen's photos, in grid order without headers. */
    public ArrayList<MediaItem> items = new ArrayList<>();
    /** The ad slot: a plain stand-in view; ad services are not part of this build. */
    public View adView;

    private final Activity activity;
    private final boolean mainScreen;
    private final boolean fromHistory;
    private final View overlay;
    private final ViewPager pager;
    private final View bar;
    private final Button favoriteButton;
    private final PhotoPagerAdapter adapter;
    private final Handler slideHandler = new Handler();
    /**
     * Compared by reference in setImages(ArrayList); after showItem it is the same object as
     * items.
     */
    private List<MediaItem> shown = new ArrayList<>();
    private int position;
    private boolean playing;

    /**
     * mainScreen: the list shown is the photos grid's, so delete and rename reach its listener.
     * fromHistory: the screen lists recent items or favourites, and viewing does not record them
     * again.
     */
    public AdHelper(Activity activity, boolean mainScreen, boolean fromHistory) {
        this.activity = activity;
        this.mainScreen = mainScreen;
        this.fromHistory = fromHistory;
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Inflated without attaching and then added as the last child, so it is drawn over the
        // rest of the content.
        overlay = activity.getLayoutInflater().inflate(R.layout.viewer_overlay, content, false);
        content.addView(overlay);
        pager = overlay.findViewById(R.id.viewerPager);
        bar = overlay.findViewById(R.id.viewerBar);
        adView = overlay.findViewById(R.id.adView);
        favoriteButton = overlay.findViewById(R.id.viewerFavorite);
        adapter = new PhotoPagerAdapter(pager, activity);
        adapter.setPhotos(shown);
        // A tap on a photo toggles the action bar.
        adapter.setOnPhotoClickListener(() -> bar.setVisibility(bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                position = page;
                onItemShown();
            }
        });
        overlay.findViewById(R.id.viewerEdit).setOnClickListener(v -> EditPhotoActivity.start(activity, current().getPath(), 273));
        overlay.findViewById(R.id.viewerRename).setOnClickListener(v -> askNewName());
        favoriteButton.setOnClickListener(v -> toggleFavorite());
        View deleteButton = overlay.findViewById(R.id.viewerDelete);
        // Delete is offered only on the main screen, the one whose pages match the grid's
        // positions.
        deleteButton.setVisibility(mainScreen ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(v -> requestDelete());
    }

    public static void setFileOperationListener(FileOperationListener listener) {
        fileOperationListener = listener;
    }

    /** The main screen's list, replaced whole; position is where the viewer would open. */
    public void loadItems(ArrayList<MediaItem> list, int position) {
        // Neither shown nor the pager is touched here; the viewer keeps its pages until showItem.
        items.clear();
        items.addAll(list);
        this.position = position;
    }

    /** The main screen's list after a reload. */
    public void setImages(ArrayList<MediaItem> images) {
        items.clear();
        items.addAll(images);
        if (isShowing() && shown == items) {
            // Clamps to the last page: position 7 in a list now 5 long opens page 4. An empty list
            // gives -1, which refresh raises to 0.
            refresh(Math.min(position, items.size() - 1));
        }
    }

    /** Pages to open on, at position; show() or play() opens the viewer. */
    public void setImages(List<MediaItem> images, int position) {
        // The list is kept as passed, not copied.
        shown = images;
        this.position = position;
    }

    /** A new photo from the camera or the editor joins the list in its sorted place. */
    public void addItem(MediaItem item) {
        if (item == null) {
            return;
        }
        items.add(item);
        ImageListUtils.applySortSettings(items, true);
    }

    /** Drops the photos at these indices, as they were deleted from the grid. */
    public void removeItems(ArrayList<Integer> positions) {
        // Removing from the highest index down keeps the lower indices valid. For {1, 3}, index 3
        // goes first, then 1; in ascending order the second removal would hit what was index 4.
        // Out-of-range indices are skipped.
        ArrayList<Integer> sorted = new ArrayList<>(positions);
        Collections.sort(sorted, Collections.reverseOrder());
        for (int index : sorted) {
            if (index >= 0 && index < items.size()) {
                items.remove(index);
            }
        }
    }

    /** A tap on the photo at position in the photos grid: the viewer opens there. */
    public void showItem(int position) {
        if (position >= 0 && position < items.size()) {
            // Pages over items itself, not a copy.
            setImages(items, position);
            show();
        }
    }

    public void show() {
        // With nothing to page over, the viewer does not open.
        if (shown.isEmpty()) {
            return;
        }
        overlay.setVisibility(View.VISIBLE);
        bar.setVisibility(View.VISIBLE);
        refresh(position);
        // onPageSelected fires only when the page changes, so the page opened on is recorded here.
        // When it does fire during refresh, the item is recorded twice, which addRecentItem turns
        // into a single entry.
        onItemShown();
    }

    /** Shows the viewer and pages on by itself until hide(), starting again after the last. */
    public void play() {
        show();
        playing = true;
        // The bar stays hidden during the slideshow; a tap on a photo still brings it back.
        bar.setVisibility(View.GONE);
        slideHandler.postDelayed(slide, SLIDE_MILLIS);
    }

    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            if (playing && !shown.isEmpty()) {
                // Wraps after the last page: with 5 pages, page 4 goes to 0. The Runnable posts
                // itself again each time until playing is cleared.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % shown.size(), true);
                slideHandler.postDelayed(this, SLIDE_MILLIS);
            }
        }
    };

    public void hide() {
        playing = false;
        // Removing the queued run stops the slideshow at once; play() after hide() starts a fresh
        // chain.
        slideHandler.removeCallbacks(slide);
        overlay.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        // The overlay's visibility is the only record of whether the viewer is open.
        return overlay.getVisibility() == View.VISIBLE;
    }

    private MediaItem current() {
        // Reads the pager's page, which onPageSelected keeps equal to position.
        return shown.get(pager.getCurrentItem());
    }

    private void refresh(int page) {
        // shown may have been replaced by setImages(List, int) since the adapter last saw it, so
        // it is handed over again.
        adapter.setPhotos(shown);
        adapter.notifyDataSetChanged();
        position = Math.max(0, page);
        pager.setCurrentItem(position, false);
    }

    /** Records the page shown as a recent item, with the time it was viewed. */
    private void onItemShown() {
        // Skipped while hidden, and when position is past the end of a list that has shrunk.
        if (!isShowing() || position >= shown.size()) {
            return;
        }
        MediaItem item = shown.get(position);
        favoriteButton.setText(AppController.isFavorite(item.getPath()) ? "Unfavourite" : "Favourite");
        // Screens that list recent items or favourites don't record views again.
        if (!fromHistory) {
            try {
                AppController.addRecentItem(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void toggleFavorite() {
        try {
            AppController.toggleFavorite(current());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Updates the button's label from the stored favourites.
        onItemShown();
    }

    private void requestDelete() {
        if (fileOperationListener != null) {
            // The page is read before hide() and handed to the listener, which does the deleting.
            int page = pager.getCurrentItem();
            hide();
            fileOperationListener.onDeleteRequested(page);
        }
    }

    private void askNewName() {
        final MediaItem item = current();
        final EditText input = new EditText(activity);
        String name = item.getName();
        int dot = name.lastIndexOf('.');
        // Only the part before the last dot is edited, and the extension is put back on.
        // "IMG_1.jpg" shows as "IMG_1", and "Trip" is saved as "Trip.jpg". A name whose only dot
        // leads, such as ".nomedia", is edited whole.
        input.setText(dot > 0 ? name.substring(0, dot) : name);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Rename")
                .setView(input)
                .setPositiveButton("Rename", null)
                .setNegativeButton("Cancel", null)
                .create();
        dialog.show();
        // The click listener is set after show(), because getButton returns null before it. It
        // replaces the builder's listener, so the dialog stays open on an empty name or a failed
        // rename.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String newName = input.getText().toString().trim();
            if (newName.length() == 0) {
                Toast.makeText(activity, "Please enter a name.", Toast.LENGTH_SHORT).show();
            } else if (rename(item, newName + (dot > 0 ? name.substring(dot) : ""))) {
                dialog.dismiss();
            } else {
                Toast.makeText(activity, "Unable to rename the file.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Renames the file and its MediaStore row, then tells the photos grid. */
    private boolean rename(MediaItem item, String newName) {
        File from = new File(item.getPath());
        File to = new File(from.getParentFile(), newName);
        // An existing target is never overwritten.
        if (to.exists() || !from.renameTo(to)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, to.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, to.getName());
        // The MediaStore row is found by its old path and given the new path and name.
        activity.getContentResolver().update(MediaStore.Files.getContentUri("external"), values,
                MediaStore.MediaColumns.DATA + "=?", new String[]{from.getAbsolutePath()});
        try {
            // The old path leaves the recent items and favourites; the new path is not added to
            // either.
            AppController.removeRecentItem(from.getPath());
            AppController.removeFavorite(from.getPath());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The item is changed in place, so a list holding the same object, such as items, sees the
        // new name.
        item.setPath(to.getPath());
        item.setName(to.getName());
        adapter.notifyDataSetChanged();
        if (mainScreen && fileOperationListener != null) {
            fileOperationListener.onFileRenamed(pager.getCurrentItem(), to);
        }
        return true;
    }
}
