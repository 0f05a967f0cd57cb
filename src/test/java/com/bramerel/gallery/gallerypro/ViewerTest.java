package com.bramerel.gallery.gallerypro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bramerel.gallery.gallerypro.model.MediaItem;
import com.bramerel.gallery.gallerypro.utils.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import host.Device;
import host.MediaStoreProvider;
import host.ScannerShadow;

import static com.bramerel.gallery.gallerypro.Ui.launchMain;
import static com.bramerel.gallery.gallerypro.Ui.row;
import static com.bramerel.gallery.gallerypro.Ui.tile;
import static com.bramerel.gallery.gallerypro.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The viewer, and the taps that open it: grids, album screen, slideshow, search, recent and favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScannerShadow.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {

    private File a, b, c;

    @Before
    public void pictures() throws Exception {
        File camera = Pictures.folder("DCIM/Camera");
        a = Pictures.write(camera, "a.png", 0xFF3366CC, 40, 30, 0.001);
        b = Pictures.write(camera, "b.png", 0xFFCC3333, 30, 40, 0.002);
        c = Pictures.write(camera, "c.png", 0xFF33AA55, 30, 40, 0.003);
        for (int i = 4; i <= 6; i++) {
            Pictures.write(camera, "older" + i + ".png", 0xFF888888, 8, 8, 0.001 * i);
        }
        MediaStoreProvider.register().scanFolder(Pictures.folder("DCIM"));
    }

    private static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.viewerPager);
    }

    private static boolean viewerShows(Activity activity) {
        return activity.findViewById(R.id.viewerPager).isShown();
    }

    @Test
    public void gridTapOpensTheViewerThereAndBackClosesItFirst() throws Exception {
        GalleryMainActivity main = launchMain();
        RecyclerView grid = main.findViewById(R.id.recyclerview_images);
        tile(grid, 2).performClick();
        Device.idle();
        assertTrue(viewerShows(main));
        assertEquals(1, pager(main).getCurrentItem());
        assertEquals(b.getPath(), AppController.getRecentItems().get(0).getPath());

        pager(main).setCurrentItem(2);
        Device.idle();
        assertEquals(c.getPath(), AppController.getRecentItems().get(1).getPath());

        main.onBackPressed();
        assertFalse(viewerShows(main));
        assertFalse(main.isFinishing());
    }

    @Test
    public void renameFavouriteEditAndDeleteActOnThePageShown() throws Exception {
        GalleryMainActivity main = launchMain();
        RecyclerView grid = main.findViewById(R.id.recyclerview_images);
        tile(grid, 1).performClick();
        Device.idle();

        main.findViewById(R.id.viewerFavorite).performClick();
        assertEquals(a.getPath(), AppController.getFavorites().get(0).getPath());
        assertEquals("Unfavourite", text(main, R.id.viewerFavorite));

        main.findViewById(R.id.viewerRename).performClick();
        EditText name = (EditText) ((ViewGroup) Ui.dialog().findViewById(android.R.id.custom)).getChildAt(0);
        name.setText("");
        Ui.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please enter a name.", ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists());
        name.setText("sunset");
        Ui.dialogButton(DialogInterface.BUTTON_POSITIVE);
        File renamed = new File(a.getParent(), "sunset.png");
        assertTrue(renamed.exists() && !a.exists());
        assertEquals(1, main.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, "_data = ?", new String[]{renamed.getAbsolutePath()}, null).getCount());
        MediaItem tile = (MediaItem) tile(grid, 1).getTag(R.id.tag_item);
        assertEquals(renamed.getPath(), tile.getPath());
        assertEquals("sunset.png", tile.getName());

        main.findViewById(R.id.viewerEdit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(renamed.getPath(), edit.getStringExtra("inputUrl"));

        main.findViewById(R.id.viewerDelete).performClick();
        Device.idle();
        assertFalse(viewerShows(main));
        Ui.dialog().findViewById(R.id.remove).performClick();
        Device.idle();
        assertFalse(renamed.exists());
        assertEquals(6, grid.getAdapter().getItemCount());
    }

    @Test
    public void albumTapSearchTapAndSlideshowOpenTheViewer() throws Exception {
        GalleryMainActivity main = launchMain();
        ((TabLayout) main.findViewById(R.id.storageTabLayout)).getTabAt(1).select();
        Device.idle();
        RecyclerView albums = main.findViewById(R.id.albumsView);
        row(albums, 0).findViewById(R.id.txtMenu).performClick();
        Ui.popupItem("Slideshow");
        Activity show = Robolectric.buildActivity(AlbumImagesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(viewerShows(show));
        assertEquals(0, pager(show).getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, pager(show).getCurrentItem());
        show.onBackPressed();
        assertFalse(viewerShows(show));
        assertFalse(show.isFinishing());

        RecyclerView grid = show.findViewById(R.id.recyclerview_images);
        tile(grid, 2).performClick();
        assertTrue(viewerShows(show));
        assertEquals(2, pager(show).getCurrentItem());

        shadowOf(main).clickMenuItem(R.id.search);
        Activity search = Device.next(main);
        ((EditText) search.findViewById(R.id.edtSearch)).setText("b.");
        tile(search.findViewById(R.id.searchList), 0).performClick();
        assertTrue(viewerShows(search));
        assertEquals(0, pager(search).getCurrentItem());
    }

    @Test
    public void recentAndFavouriteScreensListWhatWasViewedAndClearIt() throws Exception {
        GalleryMainActivity main = launchMain();
        RecyclerView grid = main.findViewById(R.id.recyclerview_images);
        for (int i = 1; i <= 6; i++) {
            tile(grid, i).performClick();
            Device.idle();
            if (i == 2) {
                main.findViewById(R.id.viewerFavorite).performClick();
            }
            main.onBackPressed();
        }
        main.findViewById(R.id.recentLinear).performClick();
        Activity recent = Device.next(main);
        RecyclerView days = recent.findViewById(R.id.recentRecycler);
        assertEquals(1, days.getAdapter().getItemCount());
        // tiles show the day's views newest first
        row(days, 0).findViewById(R.id.aspectImage1).performClick();
        assertTrue(viewerShows(recent));
        assertEquals(6, pager(recent).getAdapter().getCount());
        assertEquals(1, pager(recent).getCurrentItem());
        recent.onBackPressed();
        assertFalse(viewerShows(recent));
        assertEquals(6, AppController.getRecentItems().size());
        row(days, 0).findViewById(R.id.aspectImage5).performClick();
        Activity dayList = Device.next(recent);
        assertTrue(dayList instanceof RecentImageDetailActivity);
        assertEquals(6, ((RecyclerView) dayList.findViewById(R.id.recyclerview_images)).getAdapter().getItemCount());

        shadowOf(recent).clickMenuItem(R.id.clear);
        Ui.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, days.getAdapter().getItemCount());
        assertTrue(AppController.getRecentItems().isEmpty());

        main.findViewById(R.id.favouritesLinear).performClick();
        Activity favourites = Device.next(main);
        assertEquals("Favorite Items", ((android.support.v7.app.AppCompatActivity) favourites).getSupportActionBar().getTitle().toString());
        RecyclerView favGrid = favourites.findViewById(R.id.recyclerview_images);
        assertEquals(1, favGrid.getAdapter().getItemCount());
        tile(favGrid, 0).performClick();
        assertTrue(viewerShows(favourites));
        favourites.onBackPressed();
        shadowOf(favourites).clickMenuItem(R.id.clear);
        Ui.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, AppController.getFavorites().size());
        shadowOf(favourites).clickMenuItem(R.id.clear);
        Ui.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, favGrid.getAdapter().getItemCount());
        assertTrue(AppController.getFavorites().isEmpty());
    }

    @Test
    public void aRecentDayWithFewerViewsShowsNoTilesOfAnotherDay() throws Exception {
        // six views on each of four days, then one today, oldest first as the history keeps them
        org.json.JSONArray history = new org.json.JSONArray();
        long now = System.currentTimeMillis();
        for (int day = 4; day >= 0; day--) {
            for (File file : day == 0 ? new File[]{a} : a.getParentFile().listFiles()) {
                history.put(new org.json.JSONObject().put("path", file.getPath()).put("name", file.getName())
                        .put("time", now - day * Pictures.DAY));
            }
        }
        Device.app().getSharedPreferences("gallery_settings", 0).edit().putString("recentItems", history.toString()).commit();
        Activity recent = Device.start(new Intent(Device.app(), RecentItemsActivity.class));
        RecyclerView days = recent.findViewById(R.id.recentRecycler);
        assertEquals(5, days.getAdapter().getItemCount());
        // today's row comes first; scrolled back to after the others, it takes a holder that
        // showed an earlier day
        for (int i = 4; i >= 0; i--) {
            row(days, i);
        }
        assertTrue(row(days, 0).findViewById(R.id.aspectImage0).isShown());
        assertFalse(row(days, 0).findViewById(R.id.aspectImage1).isShown());
    }
}
