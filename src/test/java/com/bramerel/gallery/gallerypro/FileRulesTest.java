/*
 * Exercises FileCopier and FileAccessChecker against Robolectric's simulated external storage,
 * with MediaStoreProvider registered in each test and ScannerShadow taking the place of the media
 * scanner. Each test builds real files with bytes and Pictures.folder, then starts a copy, move or
 * access check. It calls Device.idle before the assertions read the files back, so the copier's
 * work and its listener calls have finished. The access tests follow checkAccess's return codes
 * through to the stored and persisted tree grant. The last test shows a write going through the
 * documents provider when the plain path can't be written.
 */
package com.bramerel.gallery.gallerypro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bramerel.gallery.gallerypro.fileops.FileAccessChecker;
import com.bramerel.gallery.gallerypro.fileops.FileCopier;
import com.bramerel.gallery.gallerypro.utils.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import host.Device;
import host.MediaStoreProvider;
import host.ScannerShadow;
import host.StorageDocumentsProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under copy, move, delete and folder access. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScannerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileRulesTest {

    /**
     * Creates dir and any missing parents, then writes content as UTF-8 into dir/name, replacing
     * any earlier file there. The returned File lets a test pass the path as a copy source. mkdirs
     * gives false on a folder that already exists, and that result is ignored, so several files
     * can go into one folder.
     */
    private static File bytes(File dir, String name, String content) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    /**
     * Three copier runs share one tree: a copy of a folder and a loose file into Pictures, a move
     * of a file into the folder it already sits in, and a move whose target name is taken by a
     * folder.
     */
    @Test
    public void copyTakesFoldersWholeOverwritesClashesAndLeavesItsOwnFolderAlone() throws Exception {
        MediaStoreProvider.register();
        File trip = Pictures.folder("DCIM/Trip");
        bytes(trip, "one.jpg", "first");
        bytes(new File(trip, "day2"), "two.jpg", "second");
        File clash = bytes(Pictures.folder("DCIM"), "one.jpg", "old");
        File dest = Pictures.folder("Pictures");
        bytes(dest, "one.jpg", "replaced");
        // This is an array so the lambda can write to it. The |= keeps it true once any call
        // reports done, whatever calls follow.
        boolean[] complete = new boolean[1];

        // The sources are the Trip folder and DCIM/one.jpg, and false makes this a copy. Trip
        // arrives as dest/Trip with its day2 subfolder. DCIM/one.jpg overwrites the dest/one.jpg
        // that held "replaced", which is why the assertion below reads "old".
        new FileCopier(Device.app(), dest.getPath(), new ArrayList<>(Arrays.asList(trip.getPath(), clash.getPath())), false)
                .setListener((from, to, total, count, size, copied, move, done) -> complete[0] |= done);
        Device.idle();
        assertTrue(complete[0]);
        assertEquals("first", new String(Files.readAllBytes(new File(dest, "Trip/one.jpg").toPath()), "UTF-8"));
        assertEquals("second", new String(Files.readAllBytes(new File(dest, "Trip/day2/two.jpg").toPath()), "UTF-8"));
        assertEquals("old", new String(Files.readAllBytes(new File(dest, "one.jpg").toPath()), "UTF-8"));
        // The copy left its source in place.
        assertTrue(new File(trip, "one.jpg").exists());

        // This moves Trip/one.jpg into Trip itself. The content must still read "first"
        // afterwards, so the file is neither removed nor emptied.
        new FileCopier(Device.app(), trip.getPath(), new ArrayList<>(Arrays.asList(new File(trip, "one.jpg").getPath())), true)
                .setListener((from, to, total, count, size, copied, move, done) -> { });
        Device.idle();
        assertEquals("first", new String(Files.readAllBytes(new File(trip, "one.jpg").toPath()), "UTF-8"));

        // a move whose copy can't be written, here over a folder of the same name, keeps its source
        new File(dest, "two.jpg").mkdirs();
        // This is the file written above with "second", and its target dest/two.jpg is now a
        // folder.
        File two = new File(trip, "day2/two.jpg");
        new FileCopier(Device.app(), dest.getPath(), new ArrayList<>(Arrays.asList(two.getPath())), true)
                .setListener((from, to, total, count, size, copied, move, done) -> { });
        Device.idle();
        assertEquals("second", new String(Files.readAllBytes(two.toPath()), "UTF-8"));
    }

    /**
     * checkAccess gives 0 for a writable folder and 2 for one it can't write. In the second case
     * it also starts ACTION_OPEN_DOCUMENT_TREE with request code 3 from the activity passed in.
     */
    @Test
    public void accessIsDirectWhereWritableElseTheGrantIsAskedForAndKept() throws Exception {
        MediaStoreProvider.register();
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        FileAccessChecker checker = new FileAccessChecker(main);
        assertEquals(0, checker.checkAccess(Pictures.folder("DCIM"), main));
        // The test expects a path under /proc to be unwritable here.
        assertEquals(2, checker.checkAccess(new File("/proc/gallery-none"), main));
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, asked.intent.getAction());
        assertEquals(3, asked.requestCode);

        // The tree picker's answer goes to the gallery activity. It must store the URI as the
        // pending URI and persist the read and write grant, so the resolver lists it as the first
        // persisted permission.
        GalleryMainActivity gallery = Ui.launchMain();
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADCIM");
        shadowOf(gallery).receiveResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), Activity.RESULT_OK,
                new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertEquals(tree.toString(), AppController.getPendingUri());
        assertEquals(tree, gallery.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }

    /**
     * Before any grant the checker gives 2. Once a pending tree URI names the folder it gives 1,
     * and the copier then writes through the documents provider.
     */
    @Test
    public void aFolderWritableOnlyThroughTheGrantIsWrittenThroughIt() throws Exception {
        MediaStoreProvider.register();
        // the device's volume as files see it: /proc/self, where net is a folder that no file
        // write reaches; the documents provider keeps the volume's files in a folder of its own
        File kept = Files.createTempDirectory("volume").toFile();
        new File(kept, "net").mkdirs();
        StorageDocumentsProvider.register(kept);
        // External storage now points at /proc/self, so dest sits under the volume root while
        // plain file writes to it fail. The provider keeps that volume's files in kept, and that
        // is where the copy is looked for.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/proc/self"));
        File dest = new File("/proc/self/net");
        File source = bytes(Files.createTempDirectory("source").toFile(), "a.jpg", "picture");
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        FileAccessChecker checker = new FileAccessChecker(main);
        assertEquals(2, checker.checkAccess(dest, main));

        // The tree's document id is primary:net, with the colon encoded as %3A. It names net
        // relative to the storage root, the same folder as dest.
        AppController.setPendingUri("content://com.android.externalstorage.documents/tree/primary%3Anet");
        assertEquals(1, checker.checkAccess(dest, main));
        new FileCopier(main, dest.getPath(), new ArrayList<>(Arrays.asList(source.getPath())), false)
                .setListener((from, to, total, count, size, copied, move, done) -> { });
        Device.idle();
        // The file appears under kept/net, so the write went through the provider rather than the
        // file path.
        assertEquals("picture", new String(Files.readAllBytes(new File(kept, "net/a.jpg").toPath()), "UTF-8"));
    }
}
