package app.network;

import android.os.Handler;

import e2.n0_2;

import e7.l_2;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONObject;

import t7.a0_2;
import t7.b0_2;
import t7.n_2;
import t7.u_2;
import t7.v_2;
import t7.w;
import t7.x_2;
import t7.z_2;

/**
 * Sends requests to the backend and hands each result to its callback on the main thread, as an
 * empty object when the request failed or was unsuccessful.
 */
public final class ApiClient {
    public static final ApiClient instance = new ApiClient();
    public static final u6.c_2 baseUrl = n0_2.A(BaseUrlProvider.instance);
    public static final u6.c_2 jsonMediaType = n0_2.A(JsonMediaTypeProvider.instance);
    public static final u6.c_2 mainHandler = n0_2.A(MainHandlerProvider.instance);
    public static x_2 httpClient;

    static {
        // The three interceptors are added in the order below, and the shared client is built from
        // this builder only once, in the static initializer.
        x_2.a_2 builder = new x_2.a_2();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        v.d_2.r(unit, "unit");
        // Two separate timeouts are set, 5000 ms each.
        builder.y = u7.c_2.b("timeout", 5000L, unit);
        v.d_2.r(unit, "unit");
        builder.z = u7.c_2.b("timeout", 5000L, unit);
        NetworkClients clients = NetworkClients.instance;
        builder.a(NetworkClients.retryingInterceptor);
        l_2 headers = NetworkClients.bodyMapper;
        builder.a(new v_2() {
            @Override
            public final b0_2 a(v_2.a_2 chain) {
                return (b0_2) headers.l(chain);
            }
        });
        builder.a(NetworkClients.statusRetryInterceptor);
        httpClient = new x_2(builder);
    }

    /** Posts the result (an empty object when missing) to the main thread and logs its start. */
    public static final void deliverResult(ApiClient client, l_2 callback, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        ((Handler) ((u6.f) mainHandler).getValue()).post(new DispatchTask(callback, json, 0));
        String text = json.toString();
        v.d_2.q(text, "it.toString()");
        // At most 255 characters are logged; a 1000-character body logs characters 0 to 254 and a
        // 40-character body logs all of them.
        String preview = text.substring(0, Math.min(text.length(), 255));
        v.d_2.q(preview, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        Object[] args = new Object[0];
        j8.a_2.b.c(preview, args);
    }

    /**
     * path is an endpoint code from 1 to 12 that picks both the name appended to the base URL and
     * the HTTP method; other codes throw in ValueMappers.
     */
    public final void enqueueRequest(int path, l_2 callback, android.support.v4.media.a_2 body) {
        z_2.a_2 requestBuilder = new z_2.a_2();
        String endpointPath = ValueMappers.endpointPath(path);
        u_2.a_2 urlBuilder = ((u_2) ((u6.f) baseUrl).getValue()).f();
        urlBuilder.f(endpointPath, 0, endpointPath.length(), false, false);
        requestBuilder.f(urlBuilder.b());
        requestBuilder.d(ValueMappers.httpMethod(path), body);
        z_2 request = requestBuilder.a();
        x_2 client = ApiClient.httpClient;
        Objects.requireNonNull(client);
        x7.e_2 call = new x7.e_2(client, request, false);
        ResponseCallback responseCallback = new ResponseCallback(callback);
        // A call may be enqueued only once; a second attempt throws IllegalStateException.
        if (!call.k.compareAndSet(false, true)) {
            throw new IllegalStateException("Already Executed".toString());
        }
        c8.h_2.a_2 platformCompanion = c8.h_2.c;
        call.l = c8.h_2.a.g("response.body().close()");
        Objects.requireNonNull(call.i);
        n_2 dispatcher = call.w.h;
        x7.e_2.a_2 asyncCall = call.new a_2(responseCallback);
        Objects.requireNonNull(dispatcher);
        synchronized (dispatcher) {
            dispatcher.b.add(asyncCall);
            // Unless y is set, the new call shares the h field of the first call to the same host,
            // found in c first and then in b, which already holds the new call.
            if (!call.y) {
                String host = asyncCall.a();
                x7.e_2.a_2 existing;
                Iterator<x7.e_2.a_2> it = dispatcher.c.iterator();
                while (true) {
                    if (it.hasNext()) {
                        existing = it.next();
                        if (v.d_2.m(existing.a(), host)) {
                            break;
                        }
                    } else {
                        Iterator<x7.e_2.a_2> it2 = dispatcher.b.iterator();
                        while (true) {
                            if (it2.hasNext()) {
                                existing = it2.next();
                                if (v.d_2.m(existing.a(), host)) {
                                    break;
                                }
                            } else {
                                existing = null;
                                break;
                            }
                        }
                        break;
                    }
                }
                if (existing != null) {
                    asyncCall.h = existing.h;
                }
            }
        }
        dispatcher.c();
    }

    /**
     * Encodes json with the media type's charset, or, when the type declares none, appends
     * charset=utf-8 to the type and encodes with o7.a_2.a.
     */
    public final void postJson(int path, l_2 callback, JSONObject json) {
        w mediaType = (w) ((u6.f) jsonMediaType).getValue();
        String jsonText = json.toString();
        v.d_2.q(jsonText, "json.toString()");
        Charset charset = o7.a_2.a;
        if (mediaType != null) {
            Pattern pattern = w.c;
            Charset mediaCharset = mediaType.a(null);
            if (mediaCharset == null) {
                w companion = w.e;
                mediaType = w.c(mediaType + "; charset=utf-8");
            } else {
                charset = mediaCharset;
            }
        }
        byte[] bytes = jsonText.getBytes(charset);
        v.d_2.q(bytes, "(this as java.lang.String).getBytes(charset)");
        int length = bytes.length;
        u7.c_2.c(bytes.length, 0, length);
        enqueueRequest(path, callback, new a0_2(bytes, mediaType, length, 0));
    }
}
