/*
 * Rewrites each request's headers before sending it on. It adds a fixed Accept header and a fixed
 * Cache-Control header, the current time as an HTTP Date header in GMT, and a Bearer Authorization
 * header built from the token stored in AppPrefs. It is a Kotlin Function1, so ApiClient wraps it
 * in an Interceptor. An IOException from the chain is rethrown unchecked through
 * ResponseCallback.sneakyThrow.
 */
package app.network;

import android.content.SharedPreferences;

import app.prefs.AppPrefs;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import okhttp3.Request;

/** Also see how it's constructed within {@link NetworkClients} */
public final class HeaderInterceptor extends Lambda implements Function1 {
    /**
     * The single instance that NetworkClients shares.
     */
    public static final HeaderInterceptor instance = new HeaderInterceptor();

    public HeaderInterceptor() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        Interceptor.Chain chain = (Interceptor.Chain) obj;
        Request request = chain.request();
        Objects.requireNonNull(request);
        HttpUrl url = request.url();
        // add appends, so if the request already carries a header such as Accept, the original is
        // kept and a second one is added.
        Headers.Builder headers = request.headers().newBuilder();
        headers.add("Accept", "application/json");
        Date date = new Date();
        // A new formatter on each call keeps SimpleDateFormat, which is not thread-safe, from
        // being shared across OkHttp threads. Locale.US keeps day and month names in English, in
        // the form Day, dd Mon yyyy HH:mm:ss GMT.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String formattedDate = format.format(date);
        headers.add("Date", formattedDate);
        headers.add("Cache-Control", "max-age=300, private, must-revalidate");
        SharedPreferences prefs = AppPrefs.mPrefs;
        // Requests fail with an exception until AppPrefs.mPrefs has been assigned.
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPrefs");
            throw null;
        }
        // When no authorization entry is stored, the default is used, so the header is still sent.
        String string = prefs.getString("authorization", "");
        Intrinsics.checkNotNull(string);
        String authorization = "Bearer " + string;
        headers.add("Authorization", authorization);
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        Headers builtHeaders = headers.build();
        try {
            // headers(...) replaces the request's whole header set with the built one, which
            // already holds the original headers.
            return chain.proceed(request.newBuilder().headers(builtHeaders).build());
        } catch (IOException e) {
            // Function1 declares no IOException; OkHttp still gets it as the interceptor's failure.
            throw ResponseCallback.<RuntimeException>sneakyThrow(e);
        }
    }
}
