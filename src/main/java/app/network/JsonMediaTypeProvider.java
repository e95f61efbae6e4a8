/*
 * Supplies the application/json media type with a UTF-8 charset, created once through ApiClient's
 * lazy jsonMediaType; postJson uses it to encode and label request bodies.
 */
package app.network;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.MediaType;

public final class JsonMediaTypeProvider extends Lambda implements Function0 {
    public static final JsonMediaTypeProvider instance = new JsonMediaTypeProvider();

    public JsonMediaTypeProvider() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return MediaType.get("application/json; charset=utf-8");
    }
}
