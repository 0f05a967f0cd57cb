/*
 * The start example (the host's part, built with the tests; run by the README's start command):
 * registers the MediaStore stand-in, fills it from the folder named by -Dgallery.folder, starts
 * the launcher, grants the storage permission at its prompt as a user would, runs until the main
 * gallery shows, prints the header texts and writes a PNG of the screen to -Dgallery.screenshot.
 */
package host;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScannerShadow.class, qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        MediaStoreProvider.register().scanFolder(new File(System.getProperty("gallery.folder", ".")));
        Activity splash = Device.launch();
        Device.answerPermissions(splash, true);
        Activity main = Device.next(splash);
        int header = main.getResources().getIdentifier("txtSelection", "id", main.getPackageName());
        int counts = main.getResources().getIdentifier("txtItemCounts", "id", main.getPackageName());
        System.out.println("Header: " + ((TextView) main.findViewById(header)).getText()
                + " / " + ((TextView) main.findViewById(counts)).getText());
        File png = new File(System.getProperty("gallery.screenshot", "target/screen.png"));
        Device.screenshot(main, png);
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
