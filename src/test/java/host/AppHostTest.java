/*
 * Runs AppHost.start() as the README's start command does, with console output captured and a
 * screenshot path passed in the "screenshot" system property. The test then checks that the
 * printed visible texts begin with the home title and that a non-empty screenshot was written.
 */
package host;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The README's start command: the stand-in and the app start, and the home screen is shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHostTest {

    @Test
    public void startShowsTheHomeScreen() throws Exception {
        File screenshot = new File("target/start-screen-test.png");
        // Deleted first, so a non-empty file proves that this run wrote it.
        screenshot.delete();
        System.setProperty("screenshot", screenshot.getPath());
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            new AppHost().start();
        } finally {
            // The console and the property are restored even when start throws, so later tests are
            // unaffected.
            System.setOut(console);
            System.clearProperty("screenshot");
        }
        assertTrue(printed.toString(), printed.toString().contains("visible texts:\n  Two Birds"));
        assertTrue(screenshot.length() > 0);
    }
}
