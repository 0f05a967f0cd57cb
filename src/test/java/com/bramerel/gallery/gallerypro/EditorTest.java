/*
 * Robolectric tests of the photo editor. Each opens EditPhotoActivity with an intent naming a
 * picture, applies tools through the tool strip and the fragment each tool opens, then confirms or
 * cancels. The checks cover the result intent, the saved file's size and pixels, and how the main
 * and album screens take the result in. find and useTool walk the view tree for the controls, and
 * Device.idle lets posted work finish between steps.
 */
package com.bramerel.gallery.gallerypro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.bramerel.gallery.gallerypro.model.MediaItem;
import com.bramerel.gallery.gallerypro.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import host.Device;
import host.MediaStoreProvider;
import host.ScannerShadow;

import static com.bramerel.gallery.gallerypro.Ui.launchMain;
import static com.bramerel.gallery.gallerypro.Ui.row;
import static com.bramerel.gallery.gallerypro.Ui.tile;
import static com.bramerel.gallery.gallerypro.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's tools chain, and the confirmed picture joins the gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScannerShadow.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    private File a;

    @Before
    public void pictures() throws Exception {
        // a is 40 x 30 in 0xFF204060, the colour the pixel checks below start from.
        a = Pictures.write(Pictures.folder("DCIM/Camera"), "a.png", 0xFF204060, 40, 30, 0.01);
        // Only DCIM is scanned, so the gallery starts with a alone.
        MediaStoreProvider.register().scanFolder(Pictures.folder("DCIM"));
    }

    /**
     * Depth-first search for the first view of the given type; with a text, the view is cast to
     * Button and its label must match exactly, so a non-null text is only usable when the type is
     * Button.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || ((Button) root).getText().toString().equals(text))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing matches; callers dereference the result directly, so a missing control
        // fails the test at that point.
        return null;
    }

    /** Picks the tool in the strip, sets its slider and applies it. */
    private static void useTool(FragmentActivity editor, String tool, int value) {
        RecyclerView strip = editor.findViewById(R.id.listEdit);
        // Clicks every strip row whose label equals the tool name exactly; a name not in the strip
        // opens nothing, and the following lookups then fail.
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            if (text(row(strip, i), R.id.tv).equals(tool)) {
                row(strip, i).findViewById(R.id.item).performClick();
            }
        }
        Device.idle();
        List<Fragment> fragments = editor.getSupportFragmentManager().getFragments();
        // The tool's screen is taken to be the newest fragment, so this relies on each tool adding
        // its fragment last.
        View screen = fragments.get(fragments.size() - 1).getView();
        // The first SeekBar found in the tool's screen gets the value.
        find(screen, SeekBar.class, null).setProgress(value);
        find(screen, Button.class, "Apply").performClick();
        Device.idle();
    }

    @Test
    public void twoChainedToolsAndConfirmAddTheEditedPictureToTheGallery() throws Exception {
        GalleryMainActivity main = launchMain();
        RecyclerView grid = main.findViewById(R.id.recyclerview_images);
        // Tile 1 is a, just under its date header.
        tile(grid, 1).performClick();
        Device.idle();
        main.findViewById(R.id.viewerEdit).performClick();
        // Edit starts the editor for a result; Robolectric does not launch it, so the test builds
        // the editor from that same intent.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        FragmentActivity editor = (FragmentActivity) Robolectric.buildActivity(EditPhotoActivity.class, open).setup().get();
        Device.idle();

        // Rotating swaps the sides: the result reports 30 x 40 for the 40 x 30 picture.
        useTool(editor, "Rotate", 1);
        // The pixel check below expects 127 added to every channel after this step.
        useTool(editor, "Brightness", 150);
        editor.findViewById(R.id.ivCheck).performClick();
        assertTrue(editor.isFinishing());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(30, result.getIntExtra("width", 0));
        assertEquals(40, result.getIntExtra("height", 0));

        // The result is handed back to main by hand, with the intent it was started for.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, result);
        Device.idle();
        // The main screen stores the edited file in the photo directory under its own name, so the
        // file is looked up there and not at the result's path.
        File saved = new File(FileUtils.getPhotoDirectory(), new File(result.getStringExtra("path")).getName());
        Bitmap edited = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(30, edited.getWidth());
        assertEquals(40, edited.getHeight());
        int pixel = edited.getPixel(5, 5);
        // OR-ing in 0xFF000000 forces full alpha, so only the colour channels are compared.
        assertEquals(Color.rgb(0x20 + 127, 0x40 + 127, 0x60 + 127), pixel | 0xFF000000);
        // Three rows: one shared date header, the new picture and a.
        assertEquals(3, grid.getAdapter().getItemCount());
        MediaItem tile = (MediaItem) tile(grid, 1).getTag(R.id.tag_item);
        assertEquals(saved.getAbsolutePath(), tile.getPath());
        // The new picture comes first both in the grid and in adHelper's item list.
        assertEquals(saved.getAbsolutePath(), main.adHelper.items.get(0).getPath());
        // Editing never overwrites a; the edit is a separate file.
        assertTrue(a.exists());
    }

    @Test
    public void cropFilterSaturationAndContrastEachChangeThePictureByTheirRule() throws Exception {
        // Here the editor is opened directly with the inputUrl extra, without the main screen.
        Intent open = new Intent(Device.app(), EditPhotoActivity.class).putExtra("inputUrl", a.getPath());
        FragmentActivity editor = (FragmentActivity) Robolectric.buildActivity(EditPhotoActivity.class, open).setup().get();
        Device.idle();
        useTool(editor, "Crop", 40);          // half of each side, around the centre: 20 x 15
        useTool(editor, "Filter", 3);         // negative: (223, 191, 159)
        useTool(editor, "Saturation", 0);     // its grey: 196
        useTool(editor, "Contrast", 150);     // 128 + (196 - 128) * 1.5 = 230
        editor.findViewById(R.id.ivCheck).performClick();
        // Nothing receives this result, so the file is read at the path the editor reported.
        Bitmap edited = BitmapFactory.decodeFile(shadowOf(editor).getResultIntent().getStringExtra("path"));
        assertEquals(20, edited.getWidth());
        assertEquals(15, edited.getHeight());
        // (3, 3) lies inside the 20 x 15 crop; alpha is forced to full before comparing.
        assertEquals(Color.rgb(230, 230, 230), edited.getPixel(3, 3) | 0xFF000000);
    }

    @Test
    public void theAlbumScreenAddsAnEditedPictureToo() throws Exception {
        GalleryMainActivity main = launchMain();
        // The editor is skipped: its result intent is built directly from this 6 x 4 file, with
        // matching width and height extras.
        File edited = Pictures.write(Pictures.folder("Download"), "EDIT_1.png", 0xFF000000, 6, 4, 0);
        // The bucket id is the String.hashCode of the lower-cased folder path, passed as a string.
        Intent open = new Intent(main, AlbumImagesActivity.class).putExtra("bucketId",
                "" + a.getParentFile().getAbsolutePath().toLowerCase().hashCode());
        Activity album = Device.start(open);
        // The album grid has no date headers, so tile 0 is a.
        tile(album.findViewById(R.id.recyclerview_images), 0).performClick();
        album.findViewById(R.id.viewerEdit).performClick();
        // The result goes to the album screen, yet the main grid is checked too, so the album
        // screen's handling must reach the main list.
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("path", edited.getPath()).putExtra("width", 6).putExtra("height", 4));
        Device.idle();
        File saved = new File(FileUtils.getPhotoDirectory(), "EDIT_1.png");
        assertTrue(saved.exists());
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.recyclerview_images)).getAdapter().getItemCount());
        // The resolution reads width, " * ", height, taken from the result's extras.
        assertEquals("6 * 4", ((MediaItem) tile(main.findViewById(R.id.recyclerview_images), 1)
                .getTag(R.id.tag_item)).getResolution());
    }

    @Test
    public void cancelLeavesEverythingAsItWas() throws Exception {
        Intent open = new Intent(Device.app(), EditPhotoActivity.class).putExtra("inputUrl", a.getPath());
        FragmentActivity editor = (FragmentActivity) Robolectric.buildActivity(EditPhotoActivity.class, open).setup().get();
        Device.idle();
        RecyclerView strip = editor.findViewById(R.id.listEdit);
        // Any tool will do: row 2 is opened only to be cancelled.
        row(strip, 2).findViewById(R.id.item).performClick();
        Device.idle();
        List<Fragment> fragments = editor.getSupportFragmentManager().getFragments();
        find(fragments.get(fragments.size() - 1).getView(), Button.class, "Cancel").performClick();
        Device.idle();
        // One fragment left means the tool's screen was removed and only the editor's base
        // fragment remains.
        assertEquals(1, editor.getSupportFragmentManager().getFragments().size());
        editor.findViewById(R.id.ivCancel).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        // Cancelling writes nothing, so the photo directory stays empty.
        assertEquals(0, FileUtils.getPhotoDirectory().list().length);
    }

    @Test
    public void aPictureThatCannotBeReadEndsTheLoadingAndSaysSo() throws Exception {
        File broken = new File(a.getParentFile(), "broken.png");
        // Text bytes under a .png name cannot decode, which drives the editor's load-failure path.
        Files.write(broken.toPath(), "not a picture".getBytes("UTF-8"));
        Intent open = new Intent(Device.app(), EditPhotoActivity.class).putExtra("inputUrl", broken.getPath());
        FragmentActivity editor = (FragmentActivity) Robolectric.buildActivity(EditPhotoActivity.class, open).setup().get();
        Device.idle();
        // On failure the loading indicator is hidden, and a toast says why.
        assertEquals(View.GONE, editor.findViewById(R.id.ivLoadingEdit).getVisibility());
        assertEquals("Unable to load the picture.", ShadowToast.getTextOfLatestToast());
    }
}
