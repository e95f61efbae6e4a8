/*
 * Receives the outcome of each enqueued call on an OkHttp thread and turns it into a single
 * JSONObject for the caller's callback. A network failure and an unsuccessful status both yield
 * null, which ApiClient.deliverResult replaces with an empty object. A successful response's body
 * is read in full as UTF-8 text and parsed. In each case the callback itself is posted to the main
 * thread rather than run here.
 */
package app.network;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

/** Also see how it's used within {@link ApiClient} */
public final class ResponseCallback implements Callback {
    /**
     * Later invoked on the main thread with the parsed object or an empty one.
     */
    public final Function1<JSONObject, Unit> callback;

    public ResponseCallback(Function1<? super JSONObject, Unit> callback) {
        this.callback = (Function1<JSONObject, Unit>) callback;
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        Timber.e(iOException, "Could not execute request: " + call.request().url());
        // Passing null means the callback receives an empty JSONObject.
        ApiClient.deliverResult(ApiClient.instance, this.callback, null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            JSONObject json = null;
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                InputStream stream;
                if (responseBody == null) {
                    stream = null;
                } else {
                    stream = responseBody.byteStream();
                }
                Reader reader;
                if (stream == null) {
                    reader = null;
                } else {
                    // Decodes as UTF-8 whatever charset the Content-Type header names, using a
                    // buffer of 8192 characters.
                    reader = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8), 8192);
                }
                String text;
                if (reader != null) {
                    try {
                        StringWriter writer = new StringWriter();
                        char[] buffer = new char[8192];
                        while (true) {
                            // read returns -1 at end of stream, and each read copies at most 8192
                            // characters. For example, a 20000-character body could take reads of
                            // 8192, 8192 and 3616.
                            int read = reader.read(buffer);
                            if (read < 0) {
                                break;
                            }
                            writer.write(buffer, 0, read);
                        }
                        text = writer.toString();
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            // Closes the reader but keeps the original exception as the one
                            // thrown, with any failure to close attached as suppressed.
                            CloseableKt.closeFinally(reader, e);
                        }
                    }
                } else {
                    text = null;
                }
                // Closes the reader and with it the body stream; with a null reader it does
                // nothing.
                CloseableKt.closeFinally(reader, null);
                // A null body becomes the empty string, which JSONObject rejects with
                // JSONException, as it does any text that is not an object. That exception leaves
                // onResponse, and no callback is posted.
                json = new JSONObject(text == null ? "" : text);
            } else {
                // An unsuccessful response is only logged and closed, so json stays null and
                // deliverResult substitutes an empty object.
                Timber.w("Request '" + call.request().url() + "' not successful " + response.code() + ": " + response.message());
                // Its unread body would keep the connection from being reused.
                response.close();
            }
            // json is null here only for an unsuccessful response.
            ApiClient.deliverResult(ApiClient.instance, this.callback, json);
        } catch (Throwable thrown) {
            // Rethrows anything from reading or parsing unchanged, checked types included, without
            // wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable without declaring it; HeaderInterceptor uses it too. */
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves as its own type. The declared return
        // type only lets callers write throw.
        throw (T) thrown;
    }
}
