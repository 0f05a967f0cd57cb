/*
 * Checks start-up. The launched activity is the splash, which shows the version text. Once the
 * storage permission is answered, it either opens GalleryMainActivity and finishes, or stays open.
 * The setup writes one PNG into DCIM/Camera and scans DCIM, so the gallery's image count reads 1.
 */
package com.bramerel.gallery.gallerypro;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.Device;
import host.MediaStoreProvider;
import host.ScannerShadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The splash shows the version, asks for storage and opens the gallery once granted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScannerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    /**
     * Runs before each test. The scan puts the picture into the registered media provider, which
     * is where the gallery's count comes from.
     */
    @Before
    public void pictures() throws Exception {
        Pictures.write(Pictures.folder("DCIM/Camera"), "a.png", 0xFF3366CC, 40, 30, 0);
        MediaStoreProvider.register().scanFolder(Pictures.folder("DCIM"));
    }

    @Test
    public void grantedPermissionOpensGalleryWithBothTabsAndDrawer() throws Exception {
        Activity splash = Device.launch();
        assertTrue(splash instanceof SplashScreen);
        assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.txt_app_version)).getText().toString());

        // Device.next returns the activity the splash started after the answer, or null when none
        // started, as the denied case expects.
        Device.answerPermissions(splash, true);
        Activity main = Device.next(splash);
        assertTrue(main instanceof GalleryMainActivity);
        assertTrue(splash.isFinishing());
        TabLayout tabs = main.findViewById(R.id.storageTabLayout);
        // There are two tabs, matched by a pager adapter with two pages.
        assertEquals(2, tabs.getTabCount());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        assertNotNull(main.findViewById(R.id.homeLinear));
        // This is the one picture from the setup, and the selection label starts at All.
        assertEquals("1", ((TextView) main.findViewById(R.id.txt_images_count)).getText().toString());
        assertEquals("All", ((TextView) main.findViewById(R.id.txtSelection)).getText().toString());
    }

    @Test
    public void deniedPermissionLeavesTheSplash() throws Exception {
        Activity splash = Device.launch();
        Device.answerPermissions(splash, false);
        // No activity started and the splash isn't finishing, so a denial keeps the user on the
        // splash.
        assertNull(Device.next(splash));
        assertFalse(splash.isFinishing());
    }
}
