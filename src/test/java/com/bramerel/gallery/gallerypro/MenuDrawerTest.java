/*
 * Drives GalleryMainActivity and its side screens as a user would, on a 411 by 891 dp screen. The
 * setup fills the media provider with two PNGs and one mp4 in DCIM/Camera. Ui helpers launch the
 * gallery through the splash, read texts and find grid tiles. Device starts the activities the
 * gallery fires, and their results are fed back with receiveResult or callOnActivityResult, so
 * each round trip is checked end to end. Settings live in AppController and outlast each activity
 * instance. That is how the list options, the lock and the rated flag carry from one screen to the
 * next.
 */
package com.bramerel.gallery.gallerypro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bramerel.gallery.gallerypro.managers.RatingPromptManager;
import com.bramerel.gallery.gallerypro.model.MediaItem;
import com.bramerel.gallery.gallerypro.utils.AppController;
import com.bramerel.gallery.gallerypro.utils.FileUtils;
import com.bramerel.gallery.gallerypro.views.LockView.LockScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import host.Device;
import host.MediaStoreProvider;
import host.ScannerShadow;

import static com.bramerel.gallery.gallerypro.Ui.launchMain;
import static com.bramerel.gallery.gallerypro.Ui.row;
import static com.bramerel.gallery.gallerypro.Ui.tile;
import static com.bramerel.gallery.gallerypro.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main menu, the drawer, settings, the lock, the rating prompt and the external preview. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScannerShadow.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuDrawerTest {

    /**
     * b.png is the newest PNG, and clip.mp4 holds 64 zero bytes. setRated(true) keeps the rating
     * prompt out of the other tests; the rating test turns it back off itself.
     */
    @Before
    public void pictures() throws Exception {
        File camera = Pictures.folder("DCIM/Camera");
        Pictures.write(camera, "b.png", 0xFFCC3333, 30, 40, 0.001);
        Pictures.write(camera, "a.png", 0xFF3366CC, 40, 30, 2);
        File clip = new File(camera, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[64]);
        }
        MediaStoreProvider.register().scanFolder(Pictures.folder("DCIM"));
        AppController.setRated(true);
    }

    /**
     * Reads the item bound to each tile through the tag_item tag, so the names follow what the
     * adapter bound, in adapter order. Each tile call scrolls to its position first, so rows off
     * screen get bound too.
     */
    private static String names(RecyclerView grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            MediaItem item = (MediaItem) tile(grid, i).getTag(R.id.tag_item);
            names.append(item.getName()).append(' ');
        }
        return names.toString().trim();
    }

    /**
     * List settings show only on the first tab. Cancel must leave the stored filter alone. Apply
     * stores photos, name, ascending and 2 columns with labeling off, then reloads the grid, and
     * reopening the dialog preselects what was stored.
     */
    @Test
    public void listSettingsPreselectApplyAndReloadTheGridOrCancel() throws Exception {
        GalleryMainActivity main = launchMain();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.listSettings).isVisible());
        ((TabLayout) main.findViewById(R.id.storageTabLayout)).getTabAt(1).select();
        assertFalse(toolbar.getMenu().findItem(R.id.listSettings).isVisible());
        ((TabLayout) main.findViewById(R.id.storageTabLayout)).getTabAt(0).select();

        shadowOf(main).clickMenuItem(R.id.listSettings);
        Device.idle();
        Dialog options = Ui.dialog();
        // as wide as a phone's dialog, not squeezed to its narrowest row
        assertTrue(options.getWindow().getDecorView().getWidth() >= 280 * main.getResources().getDisplayMetrics().density);
        // The defaults are all media, by date, descending, 4 columns and labeling on.
        assertTrue(((RadioButton) options.findViewById(R.id.rdoAll)).isChecked());
        assertTrue(((RadioButton) options.findViewById(R.id.rdoDate)).isChecked());
        assertTrue(((RadioButton) options.findViewById(R.id.rdoDescending)).isChecked());
        assertTrue(((RadioButton) options.findViewById(R.id.rdo4)).isChecked());
        assertTrue(((SwitchCompat) options.findViewById(R.id.switchLabeling)).isChecked());
        ((RadioButton) options.findViewById(R.id.rdoPhotos)).setChecked(true);
        options.findViewById(R.id.btnCancel).performClick();
        // Checking a radio button stores nothing until Apply is pressed.
        assertEquals("all", AppController.getMediaFilter());

        shadowOf(main).clickMenuItem(R.id.listSettings);
        options = Ui.dialog();
        ((RadioButton) options.findViewById(R.id.rdoPhotos)).setChecked(true);
        ((RadioButton) options.findViewById(R.id.rdoName)).setChecked(true);
        ((RadioButton) options.findViewById(R.id.rdoAscending)).setChecked(true);
        ((RadioButton) options.findViewById(R.id.rdo2)).setChecked(true);
        ((SwitchCompat) options.findViewById(R.id.switchLabeling)).setChecked(false);
        options.findViewById(R.id.btnApply).performClick();
        Device.idle();
        RecyclerView grid = main.findViewById(R.id.recyclerview_images);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Only the two PNGs remain, by name ascending.
        assertEquals("a.png b.png", names(grid));

        shadowOf(main).clickMenuItem(R.id.listSettings);
        options = Ui.dialog();
        assertTrue(((RadioButton) options.findViewById(R.id.rdoPhotos)).isChecked());
        ((RadioButton) options.findViewById(R.id.rdoVideos)).setChecked(true);
        options.findViewById(R.id.btnApply).performClick();
        Device.idle();
        // Videos only leaves the mp4.
        assertEquals("clip.mp4", names(grid));
    }

    /**
     * The camera is started with request code 1 and an EXTRA_OUTPUT URI. The test writes a 16 by
     * 12 JPEG through that URI, recreates the activity, and then delivers RESULT_OK. The gallery
     * must still find the shot after recreation.
     */
    @Test
    public void cameraPictureJoinsTheGalleryAndTheGrid() throws Exception {
        // Built directly rather than through the splash, so the controller can recreate it later.
        org.robolectric.android.controller.ActivityController<GalleryMainActivity> gallery =
                Robolectric.buildActivity(GalleryMainActivity.class).setup();
        Device.idle();
        GalleryMainActivity main = gallery.get();
        shadowOf(main).clickMenuItem(R.id.camera);
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes its picture through the URI it was given
        try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
            android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(16, 12, android.graphics.Bitmap.Config.ARGB_8888);
            shot.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the gallery is made anew while the camera is open, as on a turn of the phone
        main = gallery.recreate().get();
        Device.idle();
        // The result Intent is empty, so the gallery can't take the picture from the result data.
        shadowOf(main).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
        Device.idle();
        // Exactly one file is in the photo directory FileUtils names.
        File[] taken = FileUtils.getPhotoDirectory().listFiles();
        assertEquals(1, taken.length);
        RecyclerView grid = main.findViewById(R.id.recyclerview_images);
        MediaItem first = (MediaItem) tile(grid, 1).getTag(R.id.tag_item);
        assertEquals(taken[0].getAbsolutePath(), first.getPath());
        // The resolution reads width * height of the saved 16 by 12 bitmap.
        assertEquals("16 * 12", first.getResolution());
        // The new shot is also first in adHelper.items.
        assertEquals(taken[0].getAbsolutePath(), main.adHelper.items.get(0).getPath());
    }

    /**
     * Taps each drawer row in turn. Home shows a toast and Rate opens a view intent ending with
     * this package's id. About shows a dialog whose contact button sends mail to the
     * contactus_email string. Settings starts for result with code 274.
     */
    @Test
    public void drawerRowsHomeRateAboutAndSettingsReload() throws Exception {
        GalleryMainActivity main = launchMain();
        main.findViewById(R.id.homeLinear).performClick();
        assertEquals("Home", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.rateUsLinear).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("?id=" + main.getPackageName()));

        main.findViewById(R.id.aboutUsLinear).performClick();
        Dialog about = Ui.dialog();
        assertEquals("Version 1.0", text(about.getWindow().getDecorView(), R.id.txt_app_version));
        about.findViewById(R.id.btn_contactus).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(main.getString(R.string.contactus_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        main.findViewById(R.id.settingsLinear).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(274, opened.requestCode);
        Activity settings = Device.start(opened.intent);
        // A fourth picture is written and scanned while settings is open. Returning then has to
        // reload the gallery, giving 3 photos, 1 video and 4 items in the Camera album.
        Pictures.write(Pictures.folder("DCIM/Camera"), "new.png", 0xFF000000, 4, 4, 0);
        MediaStoreProvider.scanFile(main, new File(Pictures.folder("DCIM/Camera"), "new.png"));
        // A Back press alone sets RESULT_OK.
        settings.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The data is null, so only the result code reaches the gallery.
        shadowOf(main).receiveResult(opened.intent, shadowOf(settings).getResultCode(), null);
        Device.idle();
        assertEquals("3 Photos | 1 Videos", text(main, R.id.txtItemCounts));
        ((TabLayout) main.findViewById(R.id.storageTabLayout)).getTabAt(1).select();
        assertEquals("4 items", text(row(main.findViewById(R.id.albumsView), 0), R.id.txtCount));
    }

    /**
     * The lock switch starts the PIN chooser for result, and entering 2468 then OK enables the
     * lock. A later gallery launch starts LockScreenActivity with Type Unlock. It rejects an empty
     * and a wrong PIN with toasts, ignores Back, and finishes on the right PIN. Unchecking the
     * switch turns the lock off.
     */
    @Test
    public void lockIsSetInTheSettingsAndGuardsTheGallery() throws Exception {
        Activity settings = Device.start(new Intent(Device.app(), com.bramerel.gallery.gallerypro.Settings.GallerySettings.class));
        ((SwitchCompat) settings.findViewById(R.id.settingsLock)).setChecked(true);
        org.robolectric.shadows.ShadowActivity.IntentForResult setPin = shadowOf(settings).getNextStartedActivityForResult();
        Activity chooser = Device.start(setPin.intent);
        ((EditText) chooser.findViewById(R.id.lockPin)).setText("2468");
        chooser.findViewById(R.id.lockOk).performClick();
        // Only the chooser's result code is passed on with null data, yet the lock later accepts
        // 2468. The PIN therefore doesn't travel in the result.
        shadowOf(settings).receiveResult(setPin.intent, shadowOf(chooser).getResultCode(), null);
        assertTrue(AppController.isLockEnabled());
        assertTrue(((SwitchCompat) settings.findViewById(R.id.settingsLock)).isChecked());

        GalleryMainActivity main = launchMain();
        // The first activity the gallery starts is the lock screen.
        Intent lockIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lockIntent.getComponent().getClassName());
        assertEquals("Unlock", lockIntent.getStringExtra("Type"));
        Activity lock = Device.start(lockIntent);
        lock.findViewById(R.id.lockOk).performClick();
        assertEquals("Please enter a PIN.", ShadowToast.getTextOfLatestToast());
        ((EditText) lock.findViewById(R.id.lockPin)).setText("1111");
        lock.findViewById(R.id.lockOk).performClick();
        assertEquals("Wrong PIN.", ShadowToast.getTextOfLatestToast());
        // Back doesn't close the lock screen.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        ((EditText) lock.findViewById(R.id.lockPin)).setText("2468");
        lock.findViewById(R.id.lockOk).performClick();
        assertTrue(lock.isFinishing());

        ((SwitchCompat) settings.findViewById(R.id.settingsLock)).setChecked(false);
        assertFalse(AppController.isLockEnabled());
    }

    /**
     * With 1, no prompt shows in 30 calls. With 3, one appears within 60 calls, and the loop stops
     * at the first. Once the rating button opens the page for this package and marks the app
     * rated, 60 more calls show no new dialog.
     */
    @Test
    public void ratingShowsOnADrawOfOneUntilRated() throws Exception {
        AppController.setRated(false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RatingPromptManager prompt = new RatingPromptManager(host);
        for (int i = 0; i < 30; i++) {
            prompt.maybeShowRating(1);
        }
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        for (int i = 0; i < 60 && ShadowDialog.getShownDialogs().isEmpty(); i++) {
            prompt.maybeShowRating(3);
        }
        Dialog rating = Ui.dialog();
        assertNotNull(rating);
        rating.findViewById(R.id.btn_rating).performClick();
        assertTrue(shadowOf(host).getNextStartedActivity().getDataString().endsWith("?id=" + host.getPackageName()));
        assertTrue(AppController.isRated());
        // Counts the dialogs so far, so any new one would change the total.
        int shown = ShadowDialog.getShownDialogs().size();
        for (int i = 0; i < 60; i++) {
            prompt.maybeShowRating(3);
        }
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /**
     * A VIEW intent for an image/png content URI resolves to ExternalImagePreviewActivity, which
     * then starts and fills its content view.
     */
    @Test
    public void anotherAppsImageViewOpensThePreview() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://other/picture.png"), "image/png");
        String handler = Device.app().getPackageManager().queryIntentActivities(view, 0).get(0).activityInfo.name;
        assertEquals(ExternalImagePreviewActivity.class.getName(), handler);
        // Resolving only names the handler. Setting the class lets Device.start launch it
        // explicitly.
        view.setClassName(Device.app(), handler);
        Activity preview = Device.start(view);
        assertNotNull(preview.findViewById(android.R.id.content));
        assertTrue(((android.view.ViewGroup) preview.findViewById(android.R.id.content)).getChildCount() > 0);
    }
}
