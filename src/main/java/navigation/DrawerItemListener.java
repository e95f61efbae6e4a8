/*
 * Handles drawer taps in three ways. Screen items build a fresh fragment, replace the content area
 * with it on the back stack, and take the menu item's title. Home pops the whole back stack.
 * Logout and Delete Account change the stored login instead of opening a screen. Delete Account
 * sends request 12 and logs out only when the response has error 0; otherwise it shows a short
 * retry toast. Only screen items and Home become checked, and every tap closes the drawer.
 */
package navigation;

import android.view.MenuItem;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.content.AuthFragment;
import app.content.NewsFragment;
import app.content.VideosFragment;
import app.content.WebArFragment;
import app.events.EventList;
import app.network.ApiClient;
import app.prefs.AppPrefs;
import app.util.ContextUtils;

import com.braritec.twobirds.MainActivity;
import com.braritec.twobirds.R;
import com.google.android.material.navigation.NavigationView;

import kotlin.Unit;

import unnamed.AnnouncementsFragment;

/** Opens the screen of the chosen drawer item, or logs out or deletes the account. */
public final class DrawerItemListener implements NavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public DrawerItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Fragment screen = null;
        // This is returned to the NavigationView, where true marks the item as selected; it is
        // false only for the two account actions.
        boolean selected = true;
        if (id == R.id.menu_home) {
            // Back to the home screen: every screen on the back stack is popped.
            activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // setTitleRes, unlike the titleView call below, skips the update when the title view
            // is null.
            activity.setTitleRes(R.string.app_name);
        } else if (id == R.id.menu_agenda) {
            screen = new EventList();
        } else if (id == R.id.menu_ar) {
            screen = new WebArFragment();
        } else if (id == R.id.menu_news) {
            screen = new NewsFragment();
        } else if (id == R.id.menu_videos) {
            screen = new VideosFragment();
        } else if (id == R.id.menu_announcements) {
            screen = new AnnouncementsFragment();
        } else if (id == R.id.menu_register) {
            screen = new AuthFragment();
        } else if (id == R.id.menu_logout) {
            logOut();
            selected = false;
        } else if (id == R.id.menu_deleteAccount) {
            // The callback runs later, after this method has already returned false, so the item
            // stays unchecked whatever the result.
            ApiClient.instance.enqueueRequest(12, response -> {
                if (response.optInt("error", -1) == 0) {
                    logOut();
                } else {
                    // The duration 0 is ignored because flag 2 makes showToast use
                    // Toast.LENGTH_SHORT.
                    ContextUtils.showToast(activity, R.string.error_try_again, 0, 2);
                }
                return Unit.INSTANCE;
            }, null);
            selected = false;
        }
        if (screen != null) {
            // On the back stack, so that Back (popFragmentIfAny) returns to the screen before.
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, screen).addToBackStack(null).commit();
            // The bar shows the menu item's own title, so it matches the drawer label.
            activity.titleView.setText(item.getTitle());
        }
        if (selected) {
            activity.navView.setCheckedItem(id);
        }
        activity.drawer.closeDrawer(GravityCompat.START);
        return selected;
    }

    /** Forgets the stored login and updates the menu. */
    private void logOut() {
        // All three login keys are removed in one edit; apply writes in the background, while the
        // menu switches to the logged-out state at once.
        AppPrefs.mPrefs.edit().remove("authorization").remove("email").remove("member").apply();
        activity.updateMenuState(false, false);
    }
}
