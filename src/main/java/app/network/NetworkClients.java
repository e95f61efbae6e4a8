package app.network;

import android.content.Context;

import kotlin.jvm.functions.Function1;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.Request;
import okhttp3.CacheControl;
import okhttp3.logging.HttpLoggingInterceptor;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkClients {
    public static final NetworkClients instance = new NetworkClients();
    public static final Interceptor loggingInterceptor;
    public static final Function1<Interceptor.Chain, Response> headerInterceptor;
    public static final Interceptor statusRetryInterceptor;
    /** Set by {@link #init} at the app's start, before ApiClient builds its client. */
    public static Interceptor appParamsInterceptor;

    static {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(StorageHelper.LOGGER);
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        loggingInterceptor = interceptor;
        headerInterceptor = HeaderInterceptor.instance;
        // Resends an unsuccessful request up to 6 times in total.
        statusRetryInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
                Request request = chain.request();
                int i = 0;
                // Requests matching CacheControl.FORCE_NETWORK start at the limit, so they are sent exactly once.
                if (Intrinsics.areEqual(request.cacheControl(), CacheControl.FORCE_NETWORK)) {
                    i = 5;
                }
                while (true) {
                    Response response = chain.proceed(request);
                    if (response.isSuccessful() || i >= 5) {
                        return response;
                    }
                    response.close();
                    i++;
                }
            }
        };
    }

    /** Builds the interceptor that adds the app's query parameters, with the app's context. */
    public static void init(Context context) {
        appParamsInterceptor = new AppParamsInterceptor(context);
    }
}
