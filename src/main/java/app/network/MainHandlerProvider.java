/*
 * Creates, for ApiClient's lazy mainHandler, a Handler bound to the main Looper, so deliverResult
 * runs response callbacks on the main thread whichever thread calls it.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainHandlerProvider extends Lambda implements Function0 {
    public static final MainHandlerProvider instance = new MainHandlerProvider();

    public MainHandlerProvider() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
