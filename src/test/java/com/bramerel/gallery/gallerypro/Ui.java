/*
 * Holds the screen actions the tests share. launchMain goes through the splash with permission
 * granted, text and row read views, and tile and popupItem find what to tap. dialog and
 * dialogButton work on the latest dialog Robolectric recorded. Helpers that change the screen call
 * Device.idle afterwards, so the next read sees the settled state.
 */
package com.bramerel.gallery.gallerypro;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.Device;

import static org.robolectric.Shadows.shadowOf;

/** What the tests do on screen as a user: start the gallery, read texts, tap rows and menus. */
class Ui {

    /**
     * The cast fails if the splash started anything other than GalleryMainActivity.
     */
    static GalleryMainActivity launchMain() throws Exception {
        Activity splash = Device.launch();
        Device.answerPermissions(splash, true);
        return (GalleryMainActivity) Device.next(splash);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Scrolling and then idling lets the RecyclerView lay out and bind the row. Without it,
     * findViewHolderForAdapterPosition could return null for a row off screen, and reading
     * itemView would throw.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Device.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The picture tile of a grid's or list's row: a tap opens the viewer, a long tap selects. */
    static View tile(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.aspectImage);
    }

    /** Taps the item with this title in the popup menu on screen. */
    static void popupItem(String title) {
        // Only the latest popup is searched.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                // The view is null and the position doubles as the id.
                list.performItemClick(null, i, i);
                Device.idle();
                return;
            }
        }
        // A missing title fails the test rather than passing unnoticed.
        throw new AssertionError("no menu item " + title);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a dialog's button: DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    static void dialogButton(int which) {
        Dialog dialog = dialog();
        // Handles both the support and the platform AlertDialog; any other Dialog type fails the
        // cast.
        View button = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        Device.idle();
    }
}
