package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendStub;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

/** One local server per test run, answering as the backend stand-in; the app's base URL points at it. */
public final class TestServer {
    public static final MockWebServer server = new MockWebServer();
    public static BackendStub backend;

    static {
        try {
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("backend.url", server.url("/api/").toString());
    }

    /** A fresh backend with the sample content, and no requests left to take. */
    public static BackendStub reset() throws Exception {
        backend = BackendStub.fromFile("stubs/content.json");
        server.setDispatcher(backend);
        while (server.takeRequest(0, java.util.concurrent.TimeUnit.MILLISECONDS) != null) {
        }
        return backend;
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
