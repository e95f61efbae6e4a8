package app.network;

import android.content.SharedPreferences;

import e2.t0_2;

import e7.l_2;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import t7.t_2;
import t7.u_2;
import t7.v_2;
import t7.z_2;

import v6.n_2;
import v6.q_2;

/** Also see the how it's constructed within {@link NetworkClients} */
public final class HeaderInterceptor extends f7.g_2 implements l_2 {
    public static final HeaderInterceptor instance = new HeaderInterceptor();

    public HeaderInterceptor() {
        super(1);
    }

    @Override
    public Object l(Object obj) {
        // Adds the Accept, Date, Cache-Control and bearer Authorization headers to each request.
        v_2.a_2 chain = (v_2.a_2) obj;
        v.d_2.r(chain, "chain");
        z_2 request = chain.b();
        Objects.requireNonNull(request);
        Map linkedHashMap = new LinkedHashMap();
        u_2 url = request.b;
        String method = request.c;
        android.support.v4.media.a_2 body = request.e;
        if (!request.f.isEmpty()) {
            linkedHashMap = q_2.y(request.f);
        }
        t_2.a_2 headers = request.d.c();
        headers.a("Accept", "application/json");
        Date date = new Date();
        // A fresh formatter per call means SimpleDateFormat, which is not thread-safe, is never
        // shared, and Locale.US keeps the day and month names in English.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String formattedDate = format.format(date);
        v.d_2.q(formattedDate, "SimpleDateFormat(\"EEE, d\u2026\"GMT\")\n    }.format(this)");
        headers.a("Date", formattedDate);
        headers.a("Cache-Control", "max-age=300, private, must-revalidate");
        SharedPreferences prefs = t0_2.i;
        // Requests fail with an exception until t0_2.i has been assigned.
        if (prefs == null) {
            v.d_2.F("mPrefs");
            throw null;
        }
        // With nothing stored, the header is still sent, holding only the "Bearer " prefix.
        String string = prefs.getString("authorization", "");
        v.d_2.p(string);
        String authorization = v.d_2.E("Bearer ", string);
        v.d_2.r(authorization, "value");
        headers.a("Authorization", authorization);
        // Checked after the headers are built, but any failure here still stops the request before
        // it is sent.
        if (url == null) {
            throw new IllegalStateException("url == null".toString());
        }
        t_2 builtHeaders = headers.d();
        byte[] emptyBytes = u7.c_2.a;
        Map map = linkedHashMap;
        if (linkedHashMap.isEmpty()) {
            map = n_2.h;
        } else {
            Map unmodifiableMap = Collections.unmodifiableMap(new LinkedHashMap(linkedHashMap));
            v.d_2.q(unmodifiableMap, "Collections.unmodifiableMap(LinkedHashMap(this))");
            map = unmodifiableMap;
        }
        return chain.a(new z_2(url, method, builtHeaders, body, map));
    }
}
