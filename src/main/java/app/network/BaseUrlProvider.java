package app.network;

import t7.u_2;

/** Also see the how it's used within {@link ApiClient} */
public final class BaseUrlProvider extends f7.g_2 implements e7.a_2 {
    public static final BaseUrlProvider instance = new BaseUrlProvider();

    public BaseUrlProvider() {
        super(0);
    }

    @Override
    public final Object invoke() {
        // The endpoint name from ValueMappers.endpointPath is appended to this URL for every
        // request.
        u_2.a_2 builder = new u_2.a_2();
        builder.e(null, "https://backend.example/api/");
        return builder.b();
    }
}
