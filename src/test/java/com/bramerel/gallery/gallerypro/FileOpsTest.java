/*
 * Robolectric tests of file operations from the photos grid, the album screen and the
 * excluded-folders setting. Three pictures, a and b in DCIM/Camera and c in Pictures/Trips, are
 * written at slightly different ages, so newest first they run a, b, c, and are registered with
 * the test media store. Tests select tiles by long click and click, pick actions from the more
 * popup and confirm in dialogs through the Ui helpers. Results are checked on disk, in the media
 * store through rows, in toasts, and in both tabs' adapters, with Device.idle between steps that
 * post work.
 */
package com.bramerel.gallery.gallerypro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bramerel.gallery.gallerypro.model.MediaItem;
import com.bramerel.gallery.gallerypro.utils.AppController;
import com.bramerel.gallery.gallerypro.utils.MediaFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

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

/** Selection, copy, move, share, delete, and excluding a folder and bringing it back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScannerShadow.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileOpsTest {

    private File a, b, c;

    @Before
    public void pictures() throws Exception {
        File camera = Pictures.folder("DCIM/Camera");
        // Ages under a day keep every picture under one date header, which is why a is tile 1 and
        // the grid has one header row.
        a = Pictures.write(camera, "a.png", 0xFF3366CC, 40, 30, 0.001);
        b = Pictures.write(camera, "b.png", 0xFFCC3333, 30, 40, 0.002);
        c = Pictures.write(Pictures.folder("Pictures/Trips"), "c.png", 0xFF33AA55, 50, 50, 0.003);
        MediaStoreProvider provider = MediaStoreProvider.register();
        provider.scanFolder(Pictures.folder("DCIM"));
        provider.scanFolder(Pictures.folder("Pictures"));
    }

    /**
     * Counts media store rows whose _data equals the path exactly: 0 means the entry is gone, and
     * 1 means a new file was registered once.
     */
    private static int rows(String path) {
        return Device.app().getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                "_data = ?", new String[]{path}, null).getCount();
    }

    /** Taps the album named in the album picker that is on screen. */
    private static void pickAlbum(String name) {
        // The picker shows one card per album; cards are matched by title, so album order does not
        // matter.
        RecyclerView albums = Ui.dialog().findViewById(R.id.album_recyclerView);
        for (int i = 0; i < albums.getAdapter().getItemCount(); i++) {
            if (text(row(albums, i), R.id.txtTitle).equals(name)) {
                row(albums, i).findViewById(R.id.imgAlbum).performClick();
                Device.idle();
                return;
            }
        }
        // An absent album fails the test with its name instead of silently clicking nothing.
        throw new AssertionError("no album " + name);
    }

    @Test
    public void selectionInThePhotosGridCountsTogglesSelectsAllAndCloses() throws Exception {
        GalleryMainActivity main = launchMain();
        RecyclerView grid = main.findViewById(R.id.recyclerview_images);
        // A long click enters selection mode and selects that tile; later plain clicks toggle
        // tiles in and out.
        tile(grid, 1).performLongClick();
        assertTrue(main.findViewById(R.id.operationLayout).isShown());
        assertEquals("1 item(s)", text(main, R.id.txt_select_img_count));
        // With one item selected the size shown is a's file length, formatted the way the app
        // formats it.
        assertEquals(MediaFileUtils.formatFileSize(a.length()), text(main, R.id.txt_select_img_size));
        tile(grid, 2).performClick();
        assertEquals("2 item(s)", text(main, R.id.txt_select_img_count));
        tile(grid, 2).performClick();
        assertEquals("1 item(s)", text(main, R.id.txt_select_img_count));

        main.findViewById(R.id.btn_more).performClick();
        Ui.popupItem("Select All");
        // Select All counts the three pictures; the header row is not counted.
        assertEquals("3 item(s)", text(main, R.id.txt_select_img_count));
        main.findViewById(R.id.btn_more).performClick();
        Ui.popupItem("Deselect All");
        // Deselecting everything closes the selection bar as well.
        assertFalse(main.findViewById(R.id.operationLayout).isShown());

        tile(grid, 1).performLongClick();
        main.findViewById(R.id.close_action).performClick();
        assertFalse(main.findViewById(R.id.operationLayout).isShown());
        // Closing also clears the selection mark on the tile.
        assertEquals(View.GONE, row(grid, 1).findViewById(R.id.imgSelected).getVisibility());
    }

    @Test
    public void copyAndMoveLandInThePickedAlbumAndBothTabsReload() throws Exception {
        GalleryMainActivity main = launchMain();
        RecyclerView grid = main.findViewById(R.id.recyclerview_images);
        tile(grid, 1).performLongClick();
        main.findViewById(R.id.btn_more).performClick();
        Ui.popupItem("Copy");
        pickAlbum("Trips");
        // Copy keeps the name a.png inside Trips' folder and leaves the source in place.
        File copy = new File(c.getParent(), "a.png");
        assertTrue(copy.exists() && a.exists());
        assertEquals(a.length(), copy.length());
        assertEquals("Files copied successfully.", ShadowToast.getTextOfLatestToast());
        // The grid reloads with the copy counted, and selection mode ends after the operation.
        assertEquals("4 Photos | 0 Videos", text(main, R.id.txtItemCounts));
        assertFalse(main.findViewById(R.id.operationLayout).isShown());

        // newest first: the copy, a, b, c
        tile(grid, 4).performLongClick();
        // The tag holds the MediaItem the tile shows, so its path names the file about to move.
        String moving = ((MediaItem) tile(grid, 4).getTag(R.id.tag_item)).getPath();
        assertEquals(c.getPath(), moving);
        main.findViewById(R.id.btn_more).performClick();
        Ui.popupItem("Move");
        pickAlbum("Camera");
        // Move keeps the file name and creates the file in Camera's folder.
        File moved = new File(a.getParent(), new File(moving).getName());
        assertTrue(moved.exists());
        assertFalse(new File(moving).exists());
        // The media store drops the old path and registers the new one.
        assertEquals(0, rows(moving));
        assertEquals(1, rows(moved.getAbsolutePath()));

        ((TabLayout) main.findViewById(R.id.storageTabLayout)).getTabAt(1).select();
        Device.idle();
        RecyclerView albums = main.findViewById(R.id.albumsView);
        ArrayList<String> counts = new ArrayList<>();
        for (int i = 0; i < albums.getAdapter().getItemCount(); i++) {
            // Each entry pairs a title with its count text, so the check ignores album order.
            counts.add(text(row(albums, i), R.id.txtTitle) + " " + text(row(albums, i), R.id.txtCount));
        }
        // Camera now holds a, b and the moved c; Trips holds only the copy of a.
        assertTrue(counts.toString(), counts.contains("Camera 3 items") && counts.contains("Trips 1 item"));
    }

    @Test
    public void deleteAsksFirstAndShareSendsContentUris() throws Exception {
        GalleryMainActivity main = launchMain();
        RecyclerView grid = main.findViewById(R.id.recyclerview_images);
        tile(grid, 1).performLongClick();
        // a and b are now selected.
        tile(grid, 2).performClick();

        main.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Shared URIs carry the app's own provider authority, the package name plus ".provider".
        assertEquals(main.getPackageName() + ".provider", uris.get(0).getAuthority());

        main.findViewById(R.id.btn_delete).performClick();
        Ui.dialog().findViewById(R.id.cancel).performClick();
        // Cancel in the confirm dialog deletes nothing.
        assertTrue(a.exists() && b.exists());
        main.findViewById(R.id.btn_delete).performClick();
        Ui.dialog().findViewById(R.id.remove).performClick();
        Device.idle();
        assertFalse(a.exists() || b.exists());
        // Deleting also removes the media store row.
        assertEquals(0, rows(a.getAbsolutePath()));
        assertEquals("Files are deleted successfully.", ShadowToast.getTextOfLatestToast());
        // Two rows remain: the date header and c.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(c.getPath(), main.adHelper.items.get(0).getPath());
        // adHelper's list drops the deleted items too, leaving only c.
        assertEquals(1, main.adHelper.items.size());
    }

    @Test
    public void albumScreenMovesSelectsAllAndDeletes() throws Exception {
        // d goes into Camera after the shared setup, oldest of the four, and is scanned on its
        // own.
        File d = Pictures.write(a.getParentFile(), "d.png", 0xFF999999, 20, 20, 0.004);
        MediaStoreProvider.scanFile(Device.app(), d);
        GalleryMainActivity main = launchMain();
        Intent open = new Intent(main, AlbumImagesActivity.class).putExtra("bucketId",
                "" + a.getParentFile().getAbsolutePath().toLowerCase().hashCode());
        // The album screen is started directly with the bucket id, not through the albums tab.
        Activity album = Device.start(open);
        RecyclerView grid = album.findViewById(R.id.recyclerview_images);
        // newest first: a, b, d
        tile(grid, 0).performLongClick();
        assertEquals("1 item(s)", text(album, R.id.txt_select_img_count));
        album.findViewById(R.id.btn_more).performClick();
        Ui.popupItem("Move");
        pickAlbum("Trips");
        // The moved file keeps its name inside Trips.
        assertTrue(new File(c.getParent(), "a.png").exists());
        // Two tiles remain in the album, which has no header rows.
        assertEquals(2, grid.getAdapter().getItemCount());

        tile(grid, 0).performLongClick();
        album.findViewById(R.id.btn_more).performClick();
        Ui.popupItem("Select All");
        // Select All here counts only this album's remaining two items.
        assertEquals("2 item(s)", text(album, R.id.txt_select_img_count));
        album.findViewById(R.id.btn_delete).performClick();
        Ui.dialog().findViewById(R.id.remove).performClick();
        Device.idle();
        assertFalse(b.exists() || d.exists());
        assertEquals(0, grid.getAdapter().getItemCount());
        // Deleting from the album updates the main screen too: c and the moved a remain.
        assertEquals("2", text(main, R.id.txt_images_count));
    }

    @Test
    public void excludedFolderLeavesBothTabsAndComesBackFromTheSettings() throws Exception {
        GalleryMainActivity main = launchMain();
        ((TabLayout) main.findViewById(R.id.storageTabLayout)).getTabAt(1).select();
        Device.idle();
        RecyclerView albums = main.findViewById(R.id.albumsView);
        // Album order is not fixed, so Trips' row is found by its title.
        int trips = text(row(albums, 0), R.id.txtTitle).equals("Trips") ? 0 : 1;
        row(albums, trips).findViewById(R.id.txtMenu).performClick();
        Ui.popupItem("Exclude Folder");
        Ui.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        // The negative button keeps the folder listed.
        assertEquals(2, albums.getAdapter().getItemCount());
        row(albums, trips).findViewById(R.id.txtMenu).performClick();
        Ui.popupItem("Exclude Folder");
        Ui.dialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming removes Trips from the albums tab.
        assertEquals(1, albums.getAdapter().getItemCount());
        RecyclerView grid = main.findViewById(R.id.recyclerview_images);
        // The photos grid drops c as well: one header plus a and b.
        assertEquals(3, grid.getAdapter().getItemCount());

        main.findViewById(R.id.settingsLinear).performClick();
        Activity settings = Device.next(main);
        settings.findViewById(R.id.settingsExcluded).performClick();
        Activity excluded = Device.next(settings);
        RecyclerView folders = excluded.findViewById(R.id.excludeFolderRecycler);
        assertEquals("Trips", text(row(folders, 0), R.id.txtName));
        // The excluded list shows the folder's name and its full path.
        assertEquals(c.getParent(), text(row(folders, 0), R.id.txtPath));
        View cancel = row(folders, 0).findViewById(R.id.imgCancel);
        cancel.performClick();
        // a second tap while the row is still leaving changes nothing more
        cancel.performClick();
        Device.idle();
        // The double tap still ends with an empty list and no stored exclusions.
        assertEquals(0, folders.getAdapter().getItemCount());
        assertTrue(AppController.getExcludedFolders().isEmpty());
        excluded.onBackPressed();
        // Leaving the excluded screen makes the main screen reload both tabs.
        Device.idle();
        assertEquals(2, albums.getAdapter().getItemCount());
        // Trips and c are back: one header plus three tiles.
        assertEquals(4, grid.getAdapter().getItemCount());
    }
}
