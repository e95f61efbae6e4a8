/*
 * Robolectric tests that open each content screen of MainActivity from the navigation drawer and
 * check it against the local test backend. Each test gets a fresh backend with the sample content
 * from TestServer.reset() and a freshly built activity. The helper open() picks a drawer item. The
 * helper content() runs the main looper so the fragment swap commits, then returns the fragment in
 * R.id.content. The helper rows() waits until a screen's list is shown and laid out. The tests
 * check row texts, the links rows start, empty and error states, the AR camera permission flow and
 * a child back stack in announcements.
 */
package app.content;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.balysv.materialripple.MaterialRippleLayout;
import com.braritec.twobirds.*;
import okhttp3.*;
import okhttp3.mockwebserver.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import testing.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Reset runs before the activity is built, so the first screen's requests reach a fresh
        // backend with no earlier requests left over.
        TestServer.reset();
        // Sets up Picasso's content provider, from which Picasso takes its context, before any
        // screen loads images.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // setup() takes the activity through create, start, resume and visible, so the home screen
        // and drawer exist when a test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Destroys the activity, so no screen of one test keeps running into the next.
        controller.close();
    }

    private Fragment content() {
        // Pending fragment transactions run only when the looper is idled; without this the lookup
        // could still return the previous screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private View open(int menuId) {
        // Runs the drawer item's selection handling as a tap on that item would.
        activity.navView.getMenu().performIdentifierAction(menuId, 0);
        return content().requireView();
    }

    private static RecyclerView rows(View screen) throws InterruptedException {
        // TestServer.await idles the main looper for up to 10 s, so the list becomes shown only
        // once its data has arrived.
        awaitShown(screen, R.id.list);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // a layout pass
        return screen.findViewById(R.id.list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void awaitShown(View screen, int id) throws InterruptedException {
        TestServer.await(() -> screen.findViewById(id).isShown());
    }

    private void assertOpens(View view, String url) {
        (view instanceof MaterialRippleLayout ? ((MaterialRippleLayout) view).getChildView() : view).performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees only what its
        // own click started, or null when nothing started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(url == null ? null : Intent.ACTION_VIEW + " " + url,
                started == null ? null : started.getAction() + " " + started.getData());
    }

    @Test
    public void newsRowsOpenLinksAndErrorShowsNoPosts() throws Exception {
        RecyclerView list = rows(open(R.id.menu_news));
        assertEquals(3, list.getChildCount());
        assertEquals("Our New Website Is Live", text(list.getChildAt(0), R.id.title));
        assertOpens(list.getChildAt(0), "https://example.org/news/new-website");
        // The third sample news row must start nothing when clicked.
        assertOpens(list.getChildAt(2), null);

        // Replaces the backend with one whose content holds a single news item with only a title,
        // then reopens News so it fetches again.
        TestServer.server.setDispatcher(new backend.BackendStub(new JSONObject().put("news",
                new org.json.JSONArray().put(new JSONObject().put("title", "No Image")))));
        assertEquals("No Image", text(rows(open(R.id.menu_news)).getChildAt(0), R.id.title));

        QueueDispatcher failing = new QueueDispatcher();
        // With an empty queue and fail-fast set, this dispatcher answers every request with status
        // 500, so the screen must fall back to no_posts.
        failing.setFailFast(new MockResponse().setResponseCode(500));
        TestServer.server.setDispatcher(failing);
        awaitShown(open(R.id.menu_news), R.id.no_posts);
    }

    @Test
    public void videoRowsOpenLinksAndNoneShowsNoPosts() throws Exception {
        RecyclerView list = rows(open(R.id.menu_videos));
        assertEquals(2, list.getChildCount());
        assertOpens(list.getChildAt(0), "https://example.org/videos/behind-the-scenes");
        // Binds a different post onto the already shown first row; the next check proves the row
        // no longer opens the first post's link.
        new VideosFragment.Post("No Link", "", null).bind(list.getChildAt(0)); // the row reused
        assertOpens(list.getChildAt(0), null);
        // With empty content, the backend answers videos with an empty list, which must show
        // no_posts.
        TestServer.server.setDispatcher(new backend.BackendStub(new JSONObject()));
        awaitShown(open(R.id.menu_videos), R.id.no_posts);
    }

    @Test
    public void arInfoAndCameraPermission() throws Exception {
        View screen = open(R.id.menu_ar);
        awaitShown(screen, R.id.more_info);
        assertEquals("Point your camera at the marker to see the scene come alive.", text(screen, R.id.description));
        assertOpens(screen.findViewById(R.id.more_info), "https://example.org/ar-info");
        TestServer.await(() -> { // layout passes, and Picasso's delayed retries and batches
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return ((ImageView) screen.findViewById(R.id.image)).getDrawable() != null;
        });

        screen.findViewById(R.id.camera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);
        // -1 is PackageManager.PERMISSION_DENIED, so this reports a refused camera request.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1});
        assertEquals(activity.getString(R.string.ar_permissions_required), ShadowToast.getTextOfLatestToast());
        // After the refusal, a toast is shown and the AR info screen stays in place.
        assertTrue(screen.findViewById(R.id.ar_screen).isShown());

        // With the permission already granted, the next click goes straight to the web AR view
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.camera).performClick();
        assertFalse(screen.findViewById(R.id.ar_screen).isShown());
        WebView web = screen.findViewById(R.id.webar_webview);
        assertTrue(web.isShown());
        assertEquals(WebArFragment.CATALOG_URL, shadowOf(web).getLastLoadedUrl());
        WebChromeClient page = shadowOf(web).getWebChromeClient();
        assertTrue(granted(page, "https://demos.example"));
        assertFalse(granted(page, "https://other.example"));
        assertFalse(granted(page, "https://demos.example:8443"));
    }

    private static boolean granted(WebChromeClient page, String origin) {
        // An array lets the anonymous request record the grant; only a grant made before
        // onPermissionRequest returns is seen.
        boolean[] granted = {false};
        page.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(origin); }
            public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { granted[0] = true; }
            public void deny() {}
        });
        return granted[0];
    }

    /** Logs a new member in at the stand-in and stores the token as the app does. */
    private static void logInAsMember(String email) throws Exception {
        // "member" true at sign-up makes the account a member, which the backend requires for
        // announcements.
        JSONObject body = new JSONObject().put("name", "Ann").put("email", email).put("member", true);
        // The first pass signs up. Its reply then becomes the body for the second pass, which logs
        // in with the email and the password taken from the backend's mailbox. The final body is
        // the login reply, which holds auth_token.
        for (String path : new String[] {"signUp", "login"}) {
            Request request = new Request.Builder().url(TestServer.server.url("/api/" + path))
                    .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
            // A blocking call on a separate OkHttp client; the test thread waits while the server
            // answers on its own threads.
            String reply = new OkHttpClient().newCall(request).execute().body().string();
            body = new JSONObject(reply).put("email", email).put("password", TestServer.backend.lastPassword(email));
        }
        // Stored with commit() under the key the app reads for its bearer token, so the next
        // screen request is made as this member.
        app.prefs.AppPrefs.mPrefs.edit().putString("authorization", body.getString("auth_token")).commit();
    }

    @Test
    public void memberAnnouncementsAndChildBackStack() throws Exception {
        // Logged out, the announcements request is refused and the screen shows no_announcements.
        awaitShown(open(R.id.menu_announcements), R.id.no_announcements);
        logInAsMember("ann@example.org");
        RecyclerView list = rows(open(R.id.menu_announcements));
        Fragment parent = content();
        assertEquals(2, list.getChildCount());
        // The tap lands 10 px below the top of the second row, at x 10. It is sent to the list as
        // a down and an up 50 ms apart, not as a performClick.
        int y = list.getChildAt(1).getTop() + 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // Idles the looper so the detail fragment's transaction commits before its view is read.
        content();
        // The detail is shown inside the same parent fragment, whose view now carries the tapped
        // announcement's title.
        assertEquals("New Opening Hours", text(parent.requireView(), R.id.title));
        activity.onBackPressed();
        // Back pops only the child entry: the same parent instance stays in R.id.content, and its
        // list still holds both rows.
        assertSame(parent, content());
        assertEquals(2, rows(parent.requireView()).getChildCount());
    }

    @Test
    public void agendaRowOpensEventLink() throws Exception {
        RecyclerView list = rows(open(R.id.menu_agenda));
        assertEquals(2, list.getChildCount());
        assertOpens(list.getChildAt(0), "https://example.org/events/open-day");
    }
}
