package com.braritec.twobirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.content.HomeFragment;
import app.prefs.AppPrefs;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void startShowsHomeTilesTitleAndLoggedOutMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Two Birds", activity.titleView.getText().toString());
        RecyclerView tiles = (RecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        assertEquals(4, tiles.getAdapter().getItemCount());
        Menu menu = activity.navView.getMenu();
        assertTrue(menu.findItem(R.id.menu_register).isVisible());
        assertFalse(menu.findItem(R.id.menu_logout).isVisible());
        assertFalse(menu.findItem(R.id.menu_announcements).isVisible());
    }
}
