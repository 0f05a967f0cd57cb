/*
 * Robolectric tests that build a small gallery on the test device and drive the main screen, the
 * album screen and search through their views. Two pictures and a fake video go into DCIM/Camera
 * and one picture into Pictures/Trips, all registered with the test media store, and the tests
 * expect them newest first as a, clip, b, c. Each test starts from launchMain, reads results back
 * through the Ui helpers and checks pixels on drawn bitmaps. Device.idle follows each step that
 * posts work, so asynchronous loads finish before the asserts run.
 */
package com.bramerel.gallery.gallerypro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bramerel.gallery.gallerypro.utils.MediaFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import host.Device;

import static com.bramerel.gallery.gallerypro.Ui.launchMain;
import static com.bramerel.gallery.gallerypro.Ui.row;
import static com.bramerel.gallery.gallerypro.Ui.tile;
import static com.bramerel.gallery.gallerypro.Ui.text;
import host.MediaStoreProvider;
import host.ScannerShadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photos tab, the albums tab, the album screen and search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScannerShadow.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest {

    /**
     * Written fresh before each test; clip is a video only by its name and by the duration faked
     * for it.
     */
    private File a, clip, b, c;

    @Before
    public void pictures() throws Exception {
        File camera = Pictures.folder("DCIM/Camera");
        a = Pictures.write(camera, "a.png", 0xFF3366CC, 40, 30, 0);
        b = Pictures.write(camera, "b.png", 0xFFCC3333, 30, 40, 2);
        clip = new File(camera, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // The bytes are never decoded as video; the duration the app reads comes from the
            // metadata shadow below.
            out.write(new byte[64]);
        }
        // Dating clip one day back puts it between a and b in the newest-first order the photos
        // test checks.
        clip.setLastModified(System.currentTimeMillis() - Pictures.DAY);
        // 125000 milliseconds is 2 minutes 5 seconds, which the grid is expected to show as "2:05
        // " with a trailing space.
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        c = Pictures.write(Pictures.folder("Pictures/Trips"), "c.png", 0xFF33AA55, 50, 50, 5);
        // Both top folders are scanned, so the main screen finds exactly two albums, Camera and
        // Trips.
        MediaStoreProvider provider = MediaStoreProvider.register();
        provider.scanFolder(Pictures.folder("DCIM"));
        provider.scanFolder(Pictures.folder("Pictures"));
    }

    @Test
    public void photosTabShowsEveryItemNewestFirstUnderDateHeaders() throws Exception {
        GalleryMainActivity main = launchMain();
        assertEquals("All", text(main, R.id.txtSelection));
        assertEquals("3 Photos | 1 Videos", text(main, R.id.txtItemCounts));
        assertEquals("3", text(main, R.id.txt_images_count));
        assertEquals("1", text(main, R.id.txt_video_count));
        assertEquals("2", text(main, R.id.txt_albums_count));

        RecyclerView grid = main.findViewById(R.id.recyclerview_images);
        // Eight rows: each of the four items sits under its own date header, so headers are the
        // even rows and tiles the odd ones.
        assertEquals(8, grid.getAdapter().getItemCount());
        File[] order = {a, clip, b, c};
        for (int i = 0; i < order.length; i++) {
            // Dividing by 1000 and multiplying back drops the milliseconds, matching a date kept
            // in whole seconds.
            assertEquals(MediaFileUtils.formatHeaderDate(new Date(order[i].lastModified() / 1000 * 1000)),
                    text(row(grid, 2 * i), R.id.imagesDate));
        }
        // Rows 1 and 3 are the tiles of a and clip; only the video tile shows the duration strip.
        assertEquals(View.GONE, row(grid, 1).findViewById(R.id.videoLinear).getVisibility());
        assertEquals(View.VISIBLE, row(grid, 3).findViewById(R.id.videoLinear).getVisibility());
        assertEquals("2:05 ", text(row(grid, 3), R.id.txtDuration));

        // a video's page hands it to an outside player
        tile(grid, 3).performClick();
        Device.idle();
        ViewGroup pages = main.findViewById(R.id.viewerPager);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).findViewById(R.id.icnPlayVideo).getVisibility() == View.VISIBLE) {
                pages.getChildAt(i).findViewById(R.id.photo_full_image).performClick();
            }
        }
        // The video is handed over as an ACTION_VIEW intent with a generic video type.
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("video/*", player.getType());
        // Back leaves the viewer before the toolbar and grid checks.
        main.onBackPressed();

        // the toolbar picture is the latest image, blurred: blue
        Bitmap toolbar = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.imgToolbar)).getDrawable()).getBitmap();
        // Only loose channel bounds are checked at the centre, because blurring shifts exact
        // values; a, the newest image, is high in blue and low in red.
        int middle = toolbar.getPixel(toolbar.getWidth() / 2, toolbar.getHeight() / 2);
        assertTrue(Color.blue(middle) > 150 && Color.red(middle) < 100);

        // scrolled past the first header, the sticky header covers the top of the first photo
        grid.scrollBy(0, row(grid, 0).getHeight() + 4);
        Device.idle();
        Bitmap shot = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(shot));
        // Pixel (10, 5) lies on the sticky header, so it must not carry a's blue.
        assertTrue(Color.blue(shot.getPixel(10, 5)) < 60);
        // Below the sticky header the photo shows through in a's exact colour.
        assertEquals(0xFF3366CC, shot.getPixel(10, row(grid, 0).getHeight() + 4));
    }

    @Test
    public void albumsTabListsFoldersAndACardOpensItsAlbum() throws Exception {
        GalleryMainActivity main = launchMain();
        ((TabLayout) main.findViewById(R.id.storageTabLayout)).getTabAt(1).select();
        // Tab switches post work, so the queue is drained before reading the header texts.
        Device.idle();
        assertEquals("Albums", text(main, R.id.txtSelection));
        assertEquals("2 Albums", text(main, R.id.txtItemCounts));

        RecyclerView albums = main.findViewById(R.id.albumsView);
        assertEquals(2, albums.getAdapter().getItemCount());
        // Album order is not asserted, so each card is found by its title.
        View camera = text(row(albums, 0), R.id.txtTitle).equals("Camera") ? row(albums, 0) : row(albums, 1);
        View trips = camera == row(albums, 0) ? row(albums, 1) : row(albums, 0);
        // Camera holds a, b and clip, so the video counts as an album item.
        assertEquals("3 items", text(camera, R.id.txtCount));
        assertEquals("Trips", text(trips, R.id.txtTitle));
        assertEquals("1 item", text(trips, R.id.txtCount));
        assertTrue(((ImageView) camera.findViewById(R.id.imgAlbum)).getDrawable() != null);

        camera.findViewById(R.id.imgAlbum).performClick();
        // Tapping the cover starts the album screen, which Device.next takes from the main
        // activity.
        Activity album = Device.next(main);
        assertTrue(album instanceof AlbumImagesActivity);
        assertEquals("3 Items", text(album, R.id.txtItemCounts));
        assertEquals("Camera", text(album, R.id.txtSelection));
        // Three rows for three items: the album grid has no date headers, unlike the photos tab.
        assertEquals(3, ((RecyclerView) album.findViewById(R.id.recyclerview_images)).getAdapter().getItemCount());
        assertTrue(((ImageView) album.findViewById(R.id.imgToolbar)).getDrawable() != null);

        ((TabLayout) main.findViewById(R.id.storageTabLayout)).getTabAt(0).select();
        // Back on the photos tab the counts read as before, so the albums visit left the photos
        // data unchanged.
        Device.idle();
        assertEquals("3 Photos | 1 Videos", text(main, R.id.txtItemCounts));
    }

    @Test
    public void searchFiltersAllItemsByName() throws Exception {
        GalleryMainActivity main = launchMain();
        // The search menu item opens a separate screen that starts with all four items.
        shadowOf(main).clickMenuItem(R.id.search);
        Activity search = Device.next(main);
        RecyclerView results = search.findViewById(R.id.searchList);
        assertEquals(4, results.getAdapter().getItemCount());
        EditText box = search.findViewById(R.id.edtSearch);
        box.setText("C");
        // Two results for "C" fit a case-insensitive match on file names: clip.mp4 and c.png.
        assertEquals(2, results.getAdapter().getItemCount());
        box.setText("clip");
        assertEquals(1, results.getAdapter().getItemCount());
        box.setText("");
        // Clearing the box restores the full list rather than matching nothing.
        assertEquals(4, results.getAdapter().getItemCount());
        assertNotEquals(null, results.getLayoutManager());
    }
}
