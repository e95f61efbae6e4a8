package app.network;

import e7.l_2;

import t7.b0_2;
import t7.v_2;
import t7.z_2;

public final class NetworkClients {
    public static final NetworkClients instance = new NetworkClients();
    public static final v_2 retryingInterceptor;
    public static final l_2<v_2.a_2, b0_2> bodyMapper;
    public static final v_2 statusRetryInterceptor;

    static {
        g8.a_2 interceptor = new g8.a_2(StorageHelper.NONE_INSTANCE);
        interceptor.c = 2;
        retryingInterceptor = interceptor;
        bodyMapper = HeaderInterceptor.instance;
        // Resends an unsuccessful request up to 6 times in total.
        statusRetryInterceptor = new v_2() {
            @Override
            public b0_2 a(v_2.a_2 chain) {
                y7.f realChain = (y7.f) chain;
                z_2 request = realChain.f;
                int i = 0;
                // Requests matching t7.d_2.n start at the limit, so they are sent exactly once.
                if (v.d_2.m(request.a(), t7.d_2.n)) {
                    i = 5;
                }
                while (true) {
                    b0_2 response = realChain.a(request);
                    if (response.i() || i >= 5) {
                        return response;
                    }
                    i++;
                }
            }
        };
    }
}
