/*
 * Tests ApiClient against the local test server: what a request carries, and that failures deliver
 * an empty JSONObject. The shared callback records each result and whether it ran on the main
 * looper. awaitResult() waits for a result, checks that it was delivered on the main thread and
 * clears it, so each later wait needs a new delivery.
 */
package app.network;

import static org.junit.Assert.*;
import static testing.TestServer.*;

import android.os.Looper;
import app.prefs.AppPrefs;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.*;
import kotlin.jvm.functions.*;
import okhttp3.*;
import okhttp3.mockwebserver.*;
import okhttp3.mockwebserver.Dispatcher;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
  volatile JSONObject result;
  volatile boolean onMain;
  final Function1<JSONObject, Unit> callback = json -> {
    onMain = Looper.myLooper() == Looper.getMainLooper();
    result = json;
    return Unit.INSTANCE;
  };

  @Before
  public void setUp() throws Exception {
    reset();
    Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
  }

  JSONObject awaitResult() throws Exception {
    await(() -> result != null);
    assertTrue(onMain);
    JSONObject json = result;
    // Cleared so the next awaitResult waits for a new delivery instead of returning this one.
    result = null;
    return json;
  }

  @Test
  public void requestCarriesHeadersParamsAndBody() throws Exception {
    AppPrefs.mPrefs.edit().putString("authorization", "tok123").commit();
    server.setDispatcher(new QueueDispatcher());
    server.enqueue(new MockResponse().setBody("{\"error\":0}"));
    // The assertions below check that request 3 goes out as POST /api/resetToken with the given
    // JSON body.
    ApiClient.instance.postJson(3, callback, new JSONObject().put("email", "zoë@x.org"));
    assertEquals(0, awaitResult().getInt("error"));
    RecordedRequest request = server.takeRequest();
    HttpUrl url = request.getRequestUrl();
    // Every request carries the default time zone id as tz and the package name as app.
    assertEquals("POST /api/resetToken " + TimeZone.getDefault().getID() + " com.braritec.twobirds",
        request.getMethod() + " " + url.encodedPath() + " " + url.queryParameter("tz") + " " + url.queryParameter("app"));
    assertEquals("application/json|max-age=300, private, must-revalidate|Bearer tok123", request.getHeader("Accept")
        + "|" + request.getHeader("Cache-Control") + "|" + request.getHeader("Authorization"));
    // An HTTP date in GMT, so its text ends with " GMT".
    assertTrue(request.getHeader("Date").endsWith(" GMT"));
    // The non-ASCII email goes out unchanged in a UTF-8 JSON body.
    assertEquals("application/json; charset=utf-8 {\"email\":\"zoë@x.org\"}",
        request.getHeader("Content-Type") + " " + request.getBody().readUtf8());
  }

  @Test
  public void failuresDeliverEmptyObject() throws Exception {
    AtomicInteger sends = new AtomicInteger();
    server.setDispatcher(new Dispatcher() {
      public MockResponse dispatch(RecordedRequest r) {
        sends.incrementAndGet();
        return new MockResponse().setResponseCode(500).setBody("busy"); // a body to close before a retry
      }
    });
    ApiClient.instance.enqueueRequest(8, callback, null);
    assertEquals(0, awaitResult().length());
    // Six sends mean the first attempt plus five retries on status 500 before the empty object is
    // delivered.
    assertEquals(6, sends.get());
    // Nothing listens on port 1, so the connection fails and ResponseCallback's failure path must
    // also deliver an empty object.
    ApiClient.httpClient.newCall(new Request.Builder().url("http://127.0.0.1:1/").build())
        .enqueue(new ResponseCallback(callback));
    assertEquals(0, awaitResult().length());
  }
}
