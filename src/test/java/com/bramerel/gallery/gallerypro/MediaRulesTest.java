/*
 * Tests MediaFileUtils directly against the media provider filled in the setup: b.png and a.png in
 * DCIM/Camera and c.png in Pictures/Trips, modified 0.01, 3 and 1 days ago. Sort field, order,
 * labeling and exclusions are settings kept in AppController. Each test changes them through its
 * setters and reads the effect from loadBucketMedia, insertDateHeaders, groupByDate or loadAlbums.
 * The names helper flattens a result to one string, so a single assertion checks both order and
 * header placement.
 */
package com.bramerel.gallery.gallerypro;

import com.bramerel.gallery.gallerypro.model.Album;
import com.bramerel.gallery.gallerypro.model.MediaItem;
import com.bramerel.gallery.gallerypro.utils.AppController;
import com.bramerel.gallery.gallerypro.utils.MediaFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

import host.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules that browsing rests on: sort orders, date headers, the album query, exclusions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaRulesTest {

    /**
     * Built afresh before every test.
     */
    private MediaFileUtils media;

    @Before
    public void pictures() throws Exception {
        File camera = Pictures.folder("DCIM/Camera");
        // The ages decide the date order: b is newest at 0.01 days, c is one day old and a is
        // three days old. By name the order is a, b, c.
        Pictures.write(camera, "b.png", 0xFF000000, 4, 4, 0.01);
        Pictures.write(camera, "a.png", 0xFF000000, 4, 4, 3);
        Pictures.write(Pictures.folder("Pictures/Trips"), "c.png", 0xFF000000, 4, 4, 1);
        MediaStoreProvider provider = MediaStoreProvider.register();
        provider.scanFolder(Pictures.folder("DCIM"));
        provider.scanFolder(Pictures.folder("Pictures"));
        media = new MediaFileUtils(RuntimeEnvironment.getApplication());
    }

    /**
     * Joins item names with spaces and turns each header into |. For example header, b.png,
     * header, c.png gives "|b.png |c.png". trim drops the trailing space.
     */
    private static String names(ArrayList<MediaItem> items) {
        StringBuilder names = new StringBuilder();
        for (MediaItem item : items) {
            names.append(item.isHeader() ? "|" : item.getName() + " ");
        }
        return names.toString().trim();
    }

    @Test
    public void loadSortsByTheStoredFieldAndOrder() {
        // The defaults sort by date, newest first: b, then c, then a. An empty bucket id with true
        // returns all three pictures.
        assertEquals("b.png c.png a.png", names(media.loadBucketMedia("", true)));
        AppController.setSortOrder("asc");
        assertEquals("a.png c.png b.png", names(media.loadBucketMedia("", true)));
        AppController.setSortBy("name");
        assertEquals("a.png b.png c.png", names(media.loadBucketMedia("", true)));
        AppController.setSortOrder("desc");
        assertEquals("c.png b.png a.png", names(media.loadBucketMedia("", true)));
        // A null bucket id gives an empty list rather than null. The ternary turns emptiness into
        // null so assertNull can check it.
        assertNull(media.loadBucketMedia(null, true).isEmpty() ? null : "not empty");
    }

    @Test
    public void dateHeadersGoBeforeEachDayOnlyWithLabeling() {
        // Each picture lies on a different day, so every item gets its own header before it.
        ArrayList<MediaItem> withHeaders = media.insertDateHeaders(media.loadBucketMedia("", true));
        assertEquals("|b.png |c.png |a.png", names(withHeaders));
        // An item carries the same header name as the header row in front of it.
        assertEquals(withHeaders.get(0).getHeaderName(), withHeaders.get(1).getHeaderName());
        // The header at index 2 is named from the dateAdded of c.png at index 3, in the format
        // weekday, month, day and year.
        assertEquals(new java.text.SimpleDateFormat("EEEE, MMM dd yyyy").format(withHeaders.get(3).getDateAdded()),
                withHeaders.get(2).getHeaderName());

        // With labeling off, the same call returns the list with no headers.
        AppController.setLabelingEnabled(false);
        assertEquals("b.png c.png a.png", names(media.insertDateHeaders(media.loadBucketMedia("", true))));
    }

    @Test
    public void groupByDateKeysDaysInOrderWithEachDayNewestFirst() {
        ArrayList<MediaItem> items = new ArrayList<>();
        long now = System.currentTimeMillis();
        // Three times: three days ago, one second ago and now. The last two share a day, which
        // gives two keys.
        for (long time : new long[]{now - 3 * Pictures.DAY, now - 1000, now}) {
            MediaItem item = new MediaItem();
            item.setName("at" + time);
            item.setLastModified(time);
            items.add(item);
        }
        ArrayList<String> days = new ArrayList<>(media.groupByDate(items).keySet());
        assertEquals(2, days.size());
        // Keys run oldest day first. Within today, the item at now comes before the one at now
        // minus 1000 ms, so each day's list is newest first.
        assertEquals("at" + now, media.groupByDate(items).get(days.get(1)).get(0).getName());
        assertEquals("at" + (now - 3 * Pictures.DAY), media.groupByDate(items).get(days.get(0)).get(0).getName());
    }

    @Test
    public void albumsAreOnePerFolderAndExcludedFoldersLeaveAlbumsAndPhotos() throws Exception {
        // There is one album per folder: Camera holds a.png and b.png and Trips holds c.png.
        // Camera's cover is one of its own PNGs.
        ArrayList<Album> albums = media.loadAlbums();
        assertEquals(2, albums.size());
        assertEquals(2, media.getAlbumCount());
        Album camera = albums.get(0).getName().equals("Camera") ? albums.get(0) : albums.get(1);
        assertEquals(2, camera.getCount());
        assertTrue(camera.getCoverPath().endsWith(".png"));
        assertEquals(Pictures.folder("DCIM/Camera").getAbsolutePath(), new File(camera.getCoverPath()).getParent());

        // Excluding Camera's bucket id hides it from loadAlbums and from the all-buckets load,
        // leaving c.png. Loading that bucket by id with false still returns both of its pictures.
        AppController.addExcludedFolder(camera.getBucketId() + "");
        assertEquals(1, media.loadAlbums().size());
        assertEquals("c.png", names(media.loadBucketMedia("", true)));
        assertEquals(2, media.loadBucketMedia(camera.getBucketId() + "", false).size());

        // Removing the id brings both albums back.
        AppController.removeExcludedFolder(camera.getBucketId() + "");
        assertEquals(2, media.loadAlbums().size());
        assertFalse(media.loadBucketMedia("", true).isEmpty());

        // albums go by name, whatever the case of its first letter, video albums too
        File clip = new File(Pictures.folder("Pictures/alpha"), "d.mp4");
        // A 64-byte mp4 in a new folder, alpha, which the scan adds as a third album.
        java.nio.file.Files.write(clip.toPath(), new byte[64]);
        MediaStoreProvider.scanFile(RuntimeEnvironment.getApplication(), clip);
        StringBuilder order = new StringBuilder();
        for (Album album : media.loadAlbums()) {
            order.append(album.getName()).append(' ');
        }
        // Lowercase alpha comes before Camera, so the album order ignores case. A case-sensitive
        // order would put Camera and Trips first.
        assertEquals("alpha Camera Trips", order.toString().trim());
    }
}
