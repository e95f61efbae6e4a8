package app.network;

import android.os.Handler;
import android.os.Looper;

public final class MainHandlerProvider extends f7.g_2 implements e7.a_2 {
    public static final MainHandlerProvider instance = new MainHandlerProvider();

    public MainHandlerProvider() {
        super(0);
    }

    @Override
    public final Object invoke() {
        // Bound to the main looper, so everything posted through it runs on the UI thread.
        return new Handler(Looper.getMainLooper());
    }
}
