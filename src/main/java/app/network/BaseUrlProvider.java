package app.network;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.HttpUrl;

/** Also see how it's used within {@link ApiClient} */
public final class BaseUrlProvider extends Lambda implements Function0 {
    public static final BaseUrlProvider instance = new BaseUrlProvider();

    public BaseUrlProvider() {
        super(0);
    }

    @Override
    public final Object invoke() {
        // The endpoint name from ValueMappers.endpointPath is appended to this URL for every
        // request. The system property backend.url points it at another server, such as a local one.
        return HttpUrl.get(System.getProperty("backend.url", "https://backend.example/api/"));
    }
}
