/*
 * Exercises helper classes against real Android objects under Robolectric. The tests cover binder
 * proxies and stubs over Parcels, the touch handling and measuring of two custom views, and the
 * video cache provider with the file download task against a MockWebServer. Several value mappers
 * and dispatch runnables are checked as well. setUp resets the shared TestServer and registers
 * Picasso's content provider, so code that calls Picasso.get() finds it ready.
 */
package app;

import static android.view.View.MeasureSpec.EXACTLY;
import static app.network.ValueMappers.*;
import static com.talrinia.sdk.provider.VideoCacheProvider.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.database.MatrixCursor;
import android.os.*;
import android.view.*;
import app.ipc.*;
import app.network.*;
import com.factory.core.utils.*;
import com.talrinia.sdk.provider.VideoCacheProvider;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.filament.utils.Float3;
import com.google.firebase.events.*;
import com.talrinia.sdk.utils.*;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import kotlin.*;
import kotlin.jvm.functions.*;
import okhttp3.mockwebserver.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import testing.TestServer;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
  /**
   * The Robolectric application, shared as the context for every view and provider in these tests.
   */
  final Context context = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    TestServer.reset();
    Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
  }

  @Test
  public void binderCallsNeedTheToken() throws Exception {
    RemoteStub stub = new RemoteStub("demo.IEcho") {
      public boolean onCustomTransact(int code, Parcel data, Parcel reply, int flags) {
        reply.writeNoException();
        reply.writeString("echo " + data.readString());
        return true;
      }
    };
    // The assertions show the stub answering a parcel from a proxy with its own descriptor, and a
    // parcel from a proxy with another descriptor failing with SecurityException.
    RemoteProxy proxy = new RemoteProxy(stub, "demo.IEcho", 0);
    Parcel params = proxy.newRequestParcel();
    params.writeString("hi");
    assertEquals("echo hi", proxy.transactAndRead(IBinder.FIRST_CALL_TRANSACTION, params).readString());
    Parcel foreign = new RemoteProxy(stub, "demo.IOther", 0).newRequestParcel();
    assertThrows(SecurityException.class, () -> proxy.transactAndRead(IBinder.FIRST_CALL_TRANSACTION, foreign));
    Parcel out = Parcel.obtain();
    // Written as interfaces, the stub comes back as the same binder object in this process, and
    // null comes back as null.
    ParcelHelper.writeInterface(out, stub);
    ParcelHelper.writeInterface(out, null);
    // The position is rewound so the reads start at the first binder written.
    out.setDataPosition(0);
    assertSame(stub, out.readStrongBinder());
    assertNull(out.readStrongBinder());
  }

  @Test
  public void viewsInterceptAndKeepRatio() {
    VerticalScrollView scroll = new VerticalScrollView(context, null);
    StringBuilder seen = new StringBuilder();
    View child = new View(context);
    child.setMinimumHeight(100);
    child.setOnTouchListener((v, e) -> seen.append(e.getAction()) != null);
    scroll.addView(child);
    // 100 | EXACTLY equals MeasureSpec.makeMeasureSpec(100, EXACTLY), because the mode sits in the
    // top bits and the size in the rest.
    scroll.measure(100 | EXACTLY, 100 | EXACTLY);
    scroll.layout(0, 0, 100, 100);
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN}) {
      scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, 50, 0));
      scroll.intercepting = action == MotionEvent.ACTION_UP; // then DOWN while intercepting
    }
    // DOWN is 0 and UP is 1, so "01" means the child got the first two events and never got the
    // third DOWN.
    assertEquals("01", seen.toString());
    AspectRatioVideo video = new AspectRatioVideo(context, null);
    video.videoWidth = 1920;
    video.videoHeight = 1080;
    video.measure(1000 | EXACTLY, 1000 | EXACTLY);
    // Without hasVideoSize the view keeps the exact spec, so it is 1000 tall.
    assertEquals(1000, video.getMeasuredHeight());
    video.hasVideoSize = true;
    video.measure(1000 | EXACTLY, 1000 | EXACTLY);
    // With the size known, the width stays 1000 and the height follows 1080/1920: 1000 × 1080 /
    // 1920 = 562.5, which becomes 562.
    assertEquals("1000x562", video.getMeasuredWidth() + "x" + video.getMeasuredHeight());
  }

  @Test
  public void videoCacheDownloadsOnce() throws Exception {
    // Cleared first, so the assertion below proves that creating the provider set cacheDir to the
    // app's cache directory.
    cacheDir = null;
    Robolectric.setupContentProvider(VideoCacheProvider.class, "com.braritec.twobirds.videocache");
    assertEquals(context.getCacheDir(), cacheDir);
    File file = new File(cacheDir, "videos/intro.mp4");
    MockWebServer web = new MockWebServer();
    // The server answers 500 first, then "first", and has no third reply queued.
    web.enqueue(new MockResponse().setResponseCode(500));
    web.enqueue(new MockResponse().setBody("first"));
    StringBuilder ends = new StringBuilder();
    for (int i = 0; i < 3; i++) {
      AsyncTask task = new FileDownloadTask(file, (f, error) -> ends.append(error == null ? "done " : "failed "))
          .execute(new String[] {web.url("/v").toString()});
      // Each task must finish before the next starts, so the runs see each other's results in
      // order.
      TestServer.await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }
    // Expected result: the 500 reports failed, the second run writes "first" and reports done, and
    // the third, with the file present, sends no request and reports nothing; the server records 2
    // requests.
    assertEquals("failed done first 2", ends + new String(Files.readAllBytes(file.toPath())) + " " + web.getRequestCount());
    web.shutdown();
  }

  @Test
  public void helpers() {
    MatrixCursor cursor = new MatrixCursor(new String[] {"blob"});
    cursor.addRow(new Object[] {new byte[] {1, 2, 3}});
    cursor.addRow(new Object[] {new byte[] {4, 5, 6, 7, 8}});
    // The blob helper joins every row's blob in cursor order: 3 + 5 bytes give one 8-byte array.
    assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, (byte[]) StorageHelper.BLOB_INSTANCE.apply(cursor));
    assertThrows(SynchronizationException.class, () -> new StorageHelper(2).apply(null));
    assertEquals("21", StorageHelper.LOGGER.extract(context));
    String endpoints = "";
    // Maps codes 1 to 12 to a method and a path; for example, 3 is POST resetToken, which the
    // forgot-password send uses, and 12 is DELETE deleteAccount.
    for (int code = 1; code <= 12; code++) endpoints += httpMethod(code) + " " + endpointPath(code) + ",";
    assertEquals("POST signUp,POST login,POST resetToken,GET events,GET announcements,POST snapcards,GET ARInfo,"
        + "GET news,GET products,PATCH updateFCMToken,GET videos,DELETE deleteAccount,", endpoints);
    // Code 13 has no entry, and endpointPath throws NullPointerException.
    assertThrows(NullPointerException.class, () -> endpointPath(13));
    // statusName(4) and alignmentName(0) give null, and mapPriority maps 1, 2 and 3 to 3, 1 and 2.
    assertEquals("null null 312", statusName(4) + " " + alignmentName(0) + " " + mapPriority(1) + mapPriority(2) + mapPriority(3));
    assertArrayEquals(new int[] {1, 2, 3}, bufferTypes());
    assertEquals(18f, differenceScaleAdd(5, 1, 2, 3) + yScaleAdd(new Float3(1, 2, 3), 3, 1), 0f);
    Object[] got = {null};
    JSONObject json = new JSONObject();
    // Given a Function1, the task calls it with the payload; the same JSONObject has to arrive.
    new DispatchTask((Function1<JSONObject, Unit>) j -> { got[0] = j; return Unit.INSTANCE; }, json, 0).run();
    assertSame(json, got[0]);
    Event<String> event = new Event<>(String.class, "hi");
    EventHandler<String> handler = e -> got[0] = e;
    // Given a handler and an executor entry, the task calls the handler with the event object
    // itself.
    new DispatchTask(new AbstractMap.SimpleEntry<>(handler, null), event, 7).run();
    assertSame(event, got[0]);
  }
}
