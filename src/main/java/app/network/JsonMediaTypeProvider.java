package app.network;

import t7.w;

public final class JsonMediaTypeProvider extends f7.g_2 implements e7.a_2 {
    public static final JsonMediaTypeProvider instance = new JsonMediaTypeProvider();

    public JsonMediaTypeProvider() {
        super(0);
    }

    @Override
    public final Object invoke() {
        // This type already names a charset, so postJson keeps it unchanged.
        w companion = w.e;
        return w.b("application/json; charset=utf-8");
    }
}
