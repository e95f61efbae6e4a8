/*
 * Sends requests to the backend and hands each parsed JSON result back on the main thread.
 * enqueueRequest turns an integer endpoint code into a path and HTTP method through ValueMappers,
 * appends the path to the lazily parsed base URL, and enqueues the call on the single shared
 * OkHttpClient. postJson first encodes a JSONObject as the request body. ResponseCallback receives
 * the outcome and calls deliverResult, which posts the callback to the main-thread Handler. Each
 * request passes through logging, headers, app query parameters and status retries, in that order.
 */
package app.network;

import android.os.Handler;

import kotlin.Lazy;

import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import timber.log.Timber;

public final class ApiClient {
    public static final ApiClient instance = new ApiClient();
    /**
     * Parsed from BaseUrlProvider on first use and kept afterwards, so the backend.url property
     * must be set before the first request.
     */
    public static final Lazy baseUrl = LazyKt.lazy(BaseUrlProvider.instance);
    public static final Lazy jsonMediaType = LazyKt.lazy(JsonMediaTypeProvider.instance);
    /**
     * Created on the first deliverResult; it wraps the main Looper.
     */
    public static final Lazy mainHandler = LazyKt.lazy(MainHandlerProvider.instance);
    /**
     * Assigned by the static initializer and shared by every request.
     */
    public static OkHttpClient httpClient;

    static {
        // The four interceptors are added in the order below, and the shared client is built from
        // this builder only once, in the static initializer.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A connect or read that takes longer than five seconds fails with an IOException, which
        // reaches ResponseCallback.onFailure.
        builder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(5000L, TimeUnit.MILLISECONDS);
        builder.addInterceptor(NetworkClients.loggingInterceptor);
        builder.addInterceptor(new Interceptor() {
            @Override
            public final Response intercept(Interceptor.Chain chain) {
                // Adapts the Function1 form of HeaderInterceptor to OkHttp's Interceptor
                // interface.
                return NetworkClients.headerInterceptor.invoke(chain);
            }
        });
        builder.addInterceptor(NetworkClients.appParamsInterceptor);
        builder.addInterceptor(NetworkClients.statusRetryInterceptor);
        httpClient = new OkHttpClient(builder);
    }

    /** Posts the result (an empty object when missing) to the main thread and logs its start. */
    public static final void deliverResult(ApiClient client, Function1 callback, JSONObject json) {
        // ResponseCallback passes null after a network failure or an unsuccessful status.
        if (json == null) {
            json = new JSONObject();
        }
        ((Handler) mainHandler.getValue()).post(new DispatchTask(callback, json, 0));
        String text = json.toString();
        // Logs at most the first 255 characters; for example, a 1000-character body logs
        // characters 0 to 254, and an empty object logs {}.
        String preview = text.substring(0, Math.min(text.length(), 255));
        Timber.d(preview);
    }

    /**
     * path must be an endpoint code from 1 to 12, since any other code makes ValueMappers throw
     * NullPointerException before anything is sent. body must be null for GET codes, because
     * OkHttp rejects a GET with a body, and non-null for POST and PATCH codes.
     */
    public final void enqueueRequest(int path, Function1<? super JSONObject, Unit> callback, RequestBody body) {
        Request.Builder requestBuilder = new Request.Builder();
        String endpointPath = ValueMappers.endpointPath(path);
        HttpUrl.Builder urlBuilder = ((HttpUrl) baseUrl.getValue()).newBuilder();
        urlBuilder.addPathSegments(endpointPath);
        requestBuilder.url(urlBuilder.build());
        requestBuilder.method(ValueMappers.httpMethod(path), body);
        Request request = requestBuilder.build();
        // enqueue returns at once and runs the call on OkHttp's dispatcher threads.
        httpClient.newCall(request).enqueue(new ResponseCallback(callback));
    }

    /**
     * Encodes json with the media type's charset, or, when the type declares none, appends
     * charset=utf-8 to the type and encodes with UTF-8.
     */
    public final void postJson(int path, Function1<? super JSONObject, Unit> callback, JSONObject json) {
        MediaType mediaType = (MediaType) jsonMediaType.getValue();
        String jsonText = json.toString();
        Charset charset = Charsets.UTF_8;
        // The provider's type declares utf-8, so normally its charset is kept and the text is
        // encoded as UTF-8.
        if (mediaType != null) {
            Charset mediaCharset = mediaType.charset(null);
            if (mediaCharset == null) {
                mediaType = MediaType.get(mediaType + "; charset=utf-8");
            } else {
                charset = mediaCharset;
            }
        }
        byte[] bytes = jsonText.getBytes(charset);
        // The body covers every byte, starting at offset 0 and running for bytes.length.
        enqueueRequest(path, callback, RequestBody.create(bytes, mediaType, 0, bytes.length));
    }
}
