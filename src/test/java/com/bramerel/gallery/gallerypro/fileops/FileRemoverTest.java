package com.bramerel.gallery.gallerypro.fileops;

import com.bramerel.gallery.gallerypro.Pictures;
import com.bramerel.gallery.gallerypro.utils.MediaFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import host.Device;
import host.MediaStoreProvider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** How deleting counts and reports what it removes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileRemoverTest {

    @Test
    public void deleteCountsTheFilesInsideFoldersAndRemovesTheirRows() throws Exception {
        MediaStoreProvider provider = MediaStoreProvider.register();
        File trip = Pictures.folder("DCIM/Trip");
        Pictures.write(trip, "one.png", 0xFF000000, 2, 2, 0);
        Pictures.write(trip, "two.png", 0xFF000000, 2, 2, 0);
        File single = Pictures.write(Pictures.folder("DCIM"), "single.png", 0xFF000000, 2, 2, 0);
        provider.scanFolder(Pictures.folder("DCIM"));
        ArrayList<String> events = new ArrayList<>();

        new FileRemover((file, total, count, done) -> events.add(count + "/" + total))
                .deleteAll(new ArrayList<>(Arrays.asList(single.getPath(), trip.getPath())));
        assertFalse(trip.exists() || single.exists());
        assertEquals(0, new MediaFileUtils(Device.app()).loadBucketMedia("", true).size());
        // the single file and each file in the folder are counted as they go, then the folder
        assertArrayEquals(new String[]{"1/3", "2/3", "3/3", "3/3"}, events.toArray());
    }

}
