/*
 * Robolectric tests of MainActivity's shell: the start screen, the drawer menu as set by stored
 * login preferences, the screen extra, drawer and tile navigation, the order of back presses, and
 * notification broadcasts. launch() closes any running activity and starts a new one with the
 * given screen extra. content() idles the looper before returning the fragment in R.id.content.
 * settle() plays out drawer animations so open and closed states can be asserted.
 */
package com.braritec.twobirds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import app.content.*;
import app.events.EventList;
import app.prefs.AppPrefs;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import testing.TestServer;
import unnamed.AnnouncementsFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    @After
    public void tearDown() {
        // controller stays null when a test never launched the activity.
        if (controller != null) controller.close();
    }

    private Fragment launch(String screen) {
        // Only one activity is alive at a time, while stored preferences carry over between
        // launches in the same test.
        if (controller != null) controller.close();
        Intent intent = new Intent().putExtra("screen", screen);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        return content();
    }

    private Fragment content() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private void settle() {
        // 40 steps of 50 ms give 2 s of looper time. computeScroll advances the drawer's settle
        // animation at each step; without it, the drawer's open state could still be
        // mid-animation.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.drawer.computeScroll();
        }
    }

    private void assertScreen(Class<?> screen, String title) {
        assertEquals(screen, content().getClass());
        assertEquals(title, activity.titleView.getText().toString());
    }

    @Test
    public void startShowsHomeTilesTitleAndLoggedOutMenu() {
        // The home screen's root view is the tile list, which holds 4 tiles.
        assertEquals(4, ((RecyclerView) launch(null).getView()).getAdapter().getItemCount());
        assertScreen(HomeFragment.class, "Two Birds");
        // Logged out: register is visible, the account items are hidden, and announcements are
        // hidden.
        assertMenu(true, false, false);
    }

    private void assertMenu(boolean register, boolean account, boolean members) {
        Menu menu = activity.navView.getMenu();
        assertEquals(register, menu.findItem(R.id.menu_register).isVisible());
        assertEquals(account, menu.findItem(R.id.menu_logout).isVisible());
        assertEquals(account, menu.findItem(R.id.menu_deleteAccount).isVisible());
        assertEquals(members, menu.findItem(R.id.menu_announcements).isVisible());
    }

    @Test
    public void storedLoginSetsMenuAndHeader() {
        // A stored email alone counts as logged in as a non-member; adding member true then shows
        // announcements.
        AppPrefs.mPrefs.edit().putString("email", "ann@example.org").commit();
        launch(null);
        assertMenu(false, true, false);
        TextView email = activity.navView.getHeaderView(0).findViewById(R.id.user_email);
        assertEquals(View.VISIBLE, email.getVisibility());
        assertEquals("ann@example.org", email.getText().toString());

        AppPrefs.mPrefs.edit().putBoolean("member", true).commit();
        launch(null);
        assertMenu(false, true, true);
    }

    @Test
    public void screenExtraOpensArOnly() {
        assertTrue(launch("ar") instanceof WebArFragment);
        // Only "ar" is acted on; "news" still starts on the home screen.
        assertTrue(launch("news") instanceof HomeFragment);
    }

    @Test
    public void homeTileOpensItsScreen() {
        RecyclerView tiles = (RecyclerView) launch(null).getView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a layout pass
        // The image of the second tile opens the AR screen.
        tiles.getChildAt(1).findViewById(R.id.image).performClick();
        assertScreen(WebArFragment.class, "AR camera");
    }

    @Test
    public void drawerItemsOpenScreensWithTitle() {
        launch(null);
        Object[][] cases = {
                {R.id.menu_agenda, "Agenda", EventList.class}, {R.id.menu_ar, "AR camera", WebArFragment.class},
                {R.id.menu_news, "News", NewsFragment.class}, {R.id.menu_videos, "Videos", VideosFragment.class},
                {R.id.menu_announcements, "Announcements", AnnouncementsFragment.class},
                {R.id.menu_register, "Log in / Register", AuthFragment.class}, {R.id.menu_home, "Two Birds", HomeFragment.class},
        };
        for (Object[] c : cases) {
            // Opened without animation before each item, so the check below proves that choosing
            // an item closes the drawer.
            activity.drawer.openDrawer(Gravity.START, false);
            activity.navView.getMenu().performIdentifierAction((int) c[0], 0);
            settle();
            assertScreen((Class<?>) c[2], (String) c[1]);
            MenuItem item = activity.navView.getMenu().findItem((int) c[0]);
            assertTrue(item.isChecked());
            assertFalse(activity.drawer.isDrawerOpen(Gravity.START));
        }
    }

    @Test
    public void homeButtonAndBackOrder() {
        launch(null);
        activity.navView.getMenu().performIdentifierAction(R.id.menu_news, 0);
        // The home button opens the drawer and reports the event as handled.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        settle();
        assertTrue(activity.drawer.isDrawerOpen(Gravity.START));

        // Back first closes the open drawer and leaves News in place. The next back returns to
        // home and checks the home item. The last back finishes the activity.
        activity.onBackPressed();
        settle();
        assertFalse(activity.drawer.isDrawerOpen(Gravity.START));
        assertScreen(NewsFragment.class, "News");

        activity.onBackPressed();
        assertScreen(HomeFragment.class, "Two Birds");
        assertEquals(R.id.menu_home, activity.navView.getCheckedItem().getItemId());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationOpensAnnouncementsWhileStarted() {
        launch(null);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        Intent notification = new Intent(MainActivity.notificationAction).putExtra("action", "announcements");
        broadcasts.sendBroadcast(notification);
        assertScreen(AnnouncementsFragment.class, "Announcements");

        activity.onBackPressed();
        // Once stopped, the activity no longer acts on the broadcast, so home stays shown.
        controller.pause().stop();
        broadcasts.sendBroadcast(notification);
        assertScreen(HomeFragment.class, "Two Birds");
    }
}
