package app.network;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import t7.b0_2;
import t7.t_2;
import t7.u_2;
import t7.v_2;
import t7.z_2;

import v6.n_2;
import v6.q_2;

/** Also see the how it's constructed within {@link NetworkClients} */
public final class AppParamsInterceptor implements v_2 {
    public final String packageName;

    public AppParamsInterceptor(Context context) {
        this.packageName = context.getApplicationContext().getPackageName();
    }

    @Override
    public b0_2 a(v_2.a_2 chain) {
        // Adds tz and app query parameters to every request and copies its other fields into the
        // new request.
        y7.f realChain = (y7.f) chain;
        z_2 request = realChain.f;
        u_2.a_2 urlBuilder = request.b.f();
        // The default time zone is read on every request, so a zone change shows up on the next
        // call.
        urlBuilder.a("tz", TimeZone.getDefault().getID());
        urlBuilder.a("app", this.packageName);
        u_2 url = urlBuilder.b();
        Map linkedHashMap = new LinkedHashMap();
        String method = request.c;
        android.support.v4.media.a_2 body = request.e;
        if (!request.f.isEmpty()) {
            linkedHashMap = q_2.y(request.f);
        }
        t_2 headers = request.d.c().d();
        byte[] emptyBytes = u7.c_2.a;
        Map map = linkedHashMap;
        // An empty map becomes n_2.h; otherwise an unmodifiable copy is used, so later changes to
        // linkedHashMap do not reach the request.
        if (linkedHashMap.isEmpty()) {
            map = n_2.h;
        } else {
            Map unmodifiableMap = Collections.unmodifiableMap(new LinkedHashMap(linkedHashMap));
            v.d_2.q(unmodifiableMap, "Collections.unmodifiableMap(LinkedHashMap(this))");
            map = unmodifiableMap;
        }
        return realChain.a(new z_2(url, method, headers, body, map));
    }
}
