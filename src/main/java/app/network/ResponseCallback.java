package app.network;

import e2.l2_2;

import e7.l_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;

import org.json.JSONObject;

import t7.b0_2;
import t7.d0_2;

import u6.i_2;

/** Also see the how it's used within {@link ApiClient} */
public final class ResponseCallback implements t7.f {
    public final l_2<JSONObject, i_2> callback;

    public ResponseCallback(l_2<? super JSONObject, i_2> callback) {
        this.callback = (l_2<JSONObject, i_2>) callback;
    }

    /**
     * A transport failure is logged with the request URL, and an empty object is delivered.
     */
    @Override
    public void a(t7.e_2 call, IOException iOException) {
        v.d_2.r(call, "call");
        j8.a_2.b(iOException, v.d_2.E("Could not execute request: ", ((x7.e_2) call).x.b));
        ApiClient.deliverResult(ApiClient.instance, this.callback, null);
    }

    /**
     * On success the whole body is read as text and parsed. A body that is not a JSON object makes
     * the constructor throw, that is rethrown, and nothing is delivered.
     */
    @Override
    public void b(t7.e_2 call, b0_2 response) throws IOException {
        try {
            v.d_2.r(call, "call");
            ApiClient client = ApiClient.instance;
            l_2<JSONObject, i_2> callback = this.callback;
            boolean successful = response.i();
            JSONObject jSONObject = null;
            if (successful) {
                d0_2 responseBody = response.o;
                InputStream stream;
                if (responseBody == null) {
                    stream = null;
                } else {
                    stream = responseBody.i().L();
                }
                Reader reader;
                if (stream == null) {
                    reader = null;
                } else {
                    Charset charset = o7.a_2.a;
                    InputStreamReader streamReader = new InputStreamReader(stream, charset);
                    // A plain InputStreamReader is never a BufferedReader, so this always wraps it
                    // with an 8192-character buffer.
                    if ((Object) streamReader instanceof BufferedReader) {
                        reader = (BufferedReader) (Object) streamReader;
                    } else {
                        reader = new BufferedReader(streamReader, 8192);
                    }
                }
                String text;
                if (reader != null) {
                    try {
                        StringWriter writer = new StringWriter();
                        char[] buffer = new char[8192];
                        while (true) {
                            int read = reader.read(buffer);
                            if (read < 0) {
                                break;
                            }
                            writer.write(buffer, 0, read);
                        }
                        text = writer.toString();
                        v.d_2.q(text, "buffer.toString()");
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            l2_2.l(reader, e);
                        }
                    }
                } else {
                    text = null;
                }
                l2_2.l(reader, null);
                // A missing body is parsed as an empty string.
                String x = text == null ? "" : text;
                jSONObject = new JSONObject(x);
            } else {
                // An unsuccessful response is only logged, so jSONObject stays null and
                // deliverResult substitutes an empty object.
                j8.a_2.a("Request '" + ((x7.e_2) call).x.b + "' not successful " + response.l + ": " + response.k);
            }
            ApiClient.deliverResult(client, callback, jSONObject);
        } catch (Throwable thrown) {
            // Lets checked exceptions pass out of this method without wrapping them.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
