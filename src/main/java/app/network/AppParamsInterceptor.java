/*
 * Adds the device's default time-zone ID and the app's package name as the query parameters tz and
 * app on every outgoing request URL before passing it down the chain.
 */
package app.network;

import android.content.Context;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

import okhttp3.Response;

/** Also see how it's constructed within {@link NetworkClients} */
public final class AppParamsInterceptor implements Interceptor {
    public final String packageName;

    public AppParamsInterceptor(Context context) {
        // Reads the name once from the application context; the context itself is not stored.
        this.packageName = context.getApplicationContext().getPackageName();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        // addQueryParameter appends next to any existing tz or app parameter rather than replacing
        // it.
        urlBuilder.addQueryParameter("tz", TimeZone.getDefault().getID());
        urlBuilder.addQueryParameter("app", this.packageName);
        HttpUrl url = urlBuilder.build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
