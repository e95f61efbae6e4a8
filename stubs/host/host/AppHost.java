// Stand-in for the device that hosts the app: Robolectric launches MainActivity against the
// backend stand-in, does the host's part (creating the manifest's providers) and no more, and shows
// what the screen shows as a screenshot file and the visible texts.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;

import com.braritec.twobirds.MainActivity;

import java.io.FileOutputStream;
import java.net.InetAddress;
import java.time.Duration;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(BackendStub.fromFile(System.getProperty("content", "stubs/content.json")));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("backend.url", server.url("/api/").toString());
        System.out.println("backend stand-in: " + server.url("/api/"));

        for (ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(
                    Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (System.getProperty("screen") != null) {
            intent.putExtra("screen", System.getProperty("screen"));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Lets the screen's requests come back.
        for (int i = 0; i < 100; i++) {
            // The main looper is advanced only for these 100 rounds of 20 ms each, about 2 s in
            // all, so any reply or redraw that lands later is missing from the screenshot and the
            // printed texts, unlike on a device, where the main loop keeps running.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = System.getProperty("screenshot", "target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
        System.out.println("visible texts:");
        printTexts(root);
        server.shutdown();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
