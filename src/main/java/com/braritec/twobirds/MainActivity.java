/*
 * Hosts the app's main screen: a toolbar with a custom centred title view, a navigation drawer,
 * and a content container that starts with HomeFragment. Screen changes run by performing a drawer
 * menu item's action, the same path a tap takes. That action comes from the launch intent's
 * "screen" extra or from local broadcasts received while the activity is started. Drawer item
 * visibility and the "announcements" topic subscription follow the login and membership flags in
 * AppPrefs. These are applied in onCreate and again after login through refreshLoginState. Back
 * presses close the drawer first, then pop child fragment stacks, then this activity's own stack.
 */
package com.braritec.twobirds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import app.content.HomeFragment;
import app.content.AuthFragment;
import app.network.ValueMappers;

import app.prefs.AppPrefs;

import java.util.ArrayList;

import navigation.DrawerItemListener;

import kotlin.text.StringsKt;

import base.BaseActivity;

import tracking.AppLifecycle;

public final class MainActivity extends BaseActivity implements AuthFragment.Listener {

    /**
     * Built from the class name, so the value is
     * "com.braritec.twobirds.MainActivity.ACTION_CHANGE_CONTENT"; senders must use exactly this
     * string.
     */
    public static final String changeContentAction = MainActivity.class.getName() + ".ACTION_CHANGE_CONTENT";
    public static final String notificationAction = "com.braritec.twobirds.NOTIFICATION";

    public NavigationView navView;
    public DrawerLayout drawer;

    /**
     * Registered only from onStart to onStop, so broadcasts sent while the activity is stopped are
     * not delivered here.
     */
    public final BroadcastReceiver contentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (changeContentAction.equals(intent.getAction())) {
                // A missing "menuId" extra reads as 0, which is treated as no request.
                final int menuId = intent.getIntExtra("menuId", 0);
                if (menuId != 0) {
                    navView.getMenu().performIdentifierAction(menuId, 0);
                }
            }

            // Notification broadcasts with any "action" extra other than "announcements" are
            // ignored.
            if (notificationAction.equals(intent.getAction()) && "announcements".equals(intent.getStringExtra("action"))) {
                navView.getMenu().performIdentifierAction(R.id.menu_announcements, 0);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            final View view = View.inflate(this, R.layout.action_bar, null);
            titleView = (TextView) view.findViewById(R.id.bar_title);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            // The home button shows the menu icon and, in onOptionsItemSelected, opens the drawer
            // rather than navigating up.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            actionBar.setCustomView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        setTitleRes(R.string.app_name);

        AppLifecycle.tracker.track(this);

        FragmentManager fm = getSupportFragmentManager();

        // Runs on every onCreate, including recreation. The replace is not added to the back
        // stack, so back presses never pop HomeFragment.
        Fragment currentFragment = new HomeFragment();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content, currentFragment);
        fragmentTransaction.commit();

        // navView must be assigned before updateMenuState and before the receiver can run, since
        // both dereference it.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navView = (NavigationView) findViewById(R.id.nav_view);

        navView.setNavigationItemSelectedListener(new DrawerItemListener(this));

        String email = AppPrefs.mPrefs.getString("email", "");
        // Logged in means a non-empty stored email. A blank value such as " " still counts here,
        // though updateMenuState then hides the email label.
        boolean isLoggedIn = !"".equals(email);
        boolean isMember = AppPrefs.mPrefs.getBoolean("member", false);

        updateMenuState(isLoggedIn, isMember);

        final Bundle extras = getIntent().getExtras();
        final String screen = extras != null ? extras.getString("screen") : null;

        Integer menuItem = null;
        // A blank or unrecognised screen value leaves menuItem null, so the home content stays.
        if (screen != null && !StringsKt.isBlank(screen)) {

            switch (screen) {
                case "announcements":
                    menuItem = R.id.menu_announcements;
                    break;
                case "ar":
                    menuItem = R.id.menu_ar;
                    break;
            }

            if (menuItem != null) {
                navView.getMenu().performIdentifierAction(menuItem, 0);
            }
        }
    }

    /**
     * Called back from AuthFragment after login, so logged-in is passed as true. The pop removes
     * the auth screen if it sits on the back stack.
     */
    @Override
    public void refreshLoginState() {

        boolean isMember = AppPrefs.mPrefs.getBoolean("member", false);

        this.updateMenuState(true, isMember);
        this.popFragmentIfAny();
    }

    /**
     * Register shows only when logged out, logout and delete only when logged in. The private
     * group needs both flags. A logged-in non-member neither subscribes nor unsubscribes, so any
     * earlier subscription is kept.
     */
    public void updateMenuState(boolean isLoggedIn, boolean isMember) {

        Menu menu = navView.getMenu();
        menu.findItem(R.id.menu_register).setVisible(!isLoggedIn);
        menu.findItem(R.id.menu_logout).setVisible(isLoggedIn);
        menu.findItem(R.id.menu_deleteAccount).setVisible(isLoggedIn);
        menu.setGroupVisible(R.id.menu_private, isLoggedIn && isMember);

        // The email label lives in the drawer's first header view.
        TextView emailInfo = (TextView) navView.getHeaderView(0).findViewById(R.id.user_email);
        String email = AppPrefs.mPrefs.getString("email", "");
        // Guards a null stored value so isBlank below gets a string.
        if (email == null) {
            email = "";
        }
        if (isLoggedIn && !StringsKt.isBlank(email)) {
            emailInfo.setVisibility(View.VISIBLE);
            emailInfo.setText(email);
        }
        else {
            emailInfo.setVisibility(View.GONE);
        }

        if (isLoggedIn && isMember) {
            FirebaseMessaging.getInstance().subscribeToTopic("announcements");
        }

        if(!isLoggedIn) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("announcements");
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        AppLifecycle.tracker.track(this);
    }

    @Override
    public void onStart() {

        super.onStart();

        // Register the receiver for local broadcasts of the change-content action
        // and of the notification action
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
        // One filter covers both actions; onReceive tells them apart by action.
        IntentFilter filter = new IntentFilter(changeContentAction);
        filter.addAction(notificationAction);
        broadcasts.registerReceiver(contentReceiver, filter);
    }

    @Override
    public void onStop() {

        super.onStop();

        // Unregister the receiver from local broadcasts
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
        // Pairs with the registration in onStart so the receiver is not left registered while
        // stopped.
        broadcasts.unregisterReceiver(contentReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The home id is the toolbar's left button, shown as the menu icon.
        if (id == android.R.id.home) {
            drawer.openDrawer(GravityCompat.START);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // An open drawer consumes the back press before any fragment is popped.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }

        // A fragment may handle the back press through its own fragment manager
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // The first fragment whose child manager has an entry to pop consumes the press.
            if (fragment.getChildFragmentManager().popBackStackImmediate()) {
                return;
            }
        }

        // Only when nothing was popped does the default handling run.
        if (!this.popFragmentIfAny()) {
            super.onBackPressed();
        }
    }

    // If true then we have popped a fragment, else false
    public boolean popFragmentIfAny() {

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Returns false on an empty back stack, in which case title and selection are left as they
        // are.
        final boolean isPopFragment = fragmentManager.popBackStackImmediate();

        if (isPopFragment) {
            // After a pop the title and checked item are reset to home, whichever screen remains.
            setTitleRes(R.string.app_name);
            this.navView.setCheckedItem(R.id.menu_home);
        }

        return isPopFragment;
    }
}
