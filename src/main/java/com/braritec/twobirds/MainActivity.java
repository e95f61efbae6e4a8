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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.p_2;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import app.content.HomeFragment;
import screens.LoginFragment;
import app.network.ValueMappers;

import prefs.AppPrefs;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import topics.TopicRequest;

import navigation.DrawerItemListener;

import strings.Strings;

import base.BaseActivity;

import tracking.AppLifecycle;

public final class MainActivity extends BaseActivity implements LoginFragment.Listener {

    public static final String changeContentAction = MainActivity.class.getName() + ".ACTION_CHANGE_CONTENT";
    public static final String notificationAction = "com.braritec.twobirds.NOTIFICATION";
    public static final MainActivity instance = null;

    public NavigationView navView;
    public DrawerLayout drawer;

    {
        new LinkedHashMap<>();
    }

    public final BroadcastReceiver contentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // getIntExtra returns 0 when menuId is missing, so 0 means nothing to select.
            if (changeContentAction.equals(intent.getAction())) {
                final int menuId = intent.getIntExtra("menuId", 0);
                if (menuId != 0) {
                    navView.getMenu().performIdentifierAction(menuId, 0);
                }
            }

            // This check is separate from the one above, so an intent can match both.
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
        final g.a_2 actionBar = getSupportActionBar();
        if (actionBar != null) {
            final View view = View.inflate(this, R.layout.action_bar, null);
            titleView = (TextView) view.findViewById(R.id.bar_title);
            actionBar.q(false);
            actionBar.p(false);
            actionBar.o(true);
            actionBar.n(true);
            actionBar.r(R.drawable.ic_menu);
            actionBar.l(view, new g.a_2.a_3(-2, -2, Gravity.CENTER));
        }

        setTitleRes(R.string.app_name);

        AppLifecycle.tracker.track(this);

        FragmentManager fm = getSupportFragmentManager();

        Fragment currentFragment = new HomeFragment();
        androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(fm);
        fragmentTransaction.f(R.id.content, currentFragment);
        fragmentTransaction.d();

        // drawer and navView must be set before updateMenuState and the receiver use them.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navView = (NavigationView) findViewById(R.id.nav_view);

        navView.setNavigationItemSelectedListener(new DrawerItemListener(this));

        String email = AppPrefs.prefs.getString("email", "");
        // A user counts as logged in exactly when a non-empty email is stored.
        boolean isLoggedIn = !"".equals(email);
        boolean isMember = AppPrefs.prefs.getBoolean("member", false);

        updateMenuState(isLoggedIn, isMember);

        final Bundle extras = getIntent().getExtras();
        final String screen = extras != null ? extras.getString("screen") : null;

        Integer menuItem = null;
        // Only "announcements" and "ar" select a menu item; any other value does nothing.
        if (screen != null && !Strings.isBlank(screen)) {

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

    @Override
    public void refreshLoginState() {

        boolean isMember = AppPrefs.prefs.getBoolean("member", false);

        // Always treated as logged in; only membership is read again.
        this.updateMenuState(true, isMember);
        this.popFragmentIfAny();
    }

    public void updateMenuState(boolean isLoggedIn, boolean isMember) {

        Menu menu = navView.getMenu();
        // Register shows only when logged out; logout and delete-account show only when logged in;
        // the private group shows only for logged-in members.
        menu.findItem(R.id.menu_register).setVisible(!isLoggedIn);
        menu.findItem(R.id.menu_logout).setVisible(isLoggedIn);
        menu.findItem(R.id.menu_deleteAccount).setVisible(isLoggedIn);
        menu.setGroupVisible(R.id.menu_private, isLoggedIn && isMember);

        TextView emailInfo = (TextView) navView.n.i.getChildAt(0).findViewById(R.id.user_email);
        String email = AppPrefs.prefs.getString("email", "");
        // A stored null value is treated as no email.
        if (email == null) {
            email = "";
        }
        if (isLoggedIn && !Strings.isBlank(email)) {
            emailInfo.setVisibility(View.VISIBLE);
            emailInfo.setText(email);
        }
        else {
            emailInfo.setVisibility(View.GONE);
        }

        // A logged-in non-member sends neither request.
        if (isLoggedIn && isMember) {
            FirebaseMessaging.c().i.n(new TopicRequest("announcements", 0));
        }

        if(!isLoggedIn) {
            FirebaseMessaging.c().i.n(new p_2("announcements"));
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
        x0.a_2 broadcasts = x0.a_2.a(this);
        BroadcastReceiver receiver = this.contentReceiver;
        IntentFilter filter = new IntentFilter(changeContentAction);
        // Locks the same object as onStop, so adding and removing cannot interleave.
        synchronized (broadcasts.b) {
            // One record is added both to the receiver's list and to each filter action's list, so
            // onStop can remove it from both. Only changeContentAction is in this filter.
            x0.a_2.c_2 record = new x0.a_2.c_2(filter, receiver);
            ArrayList<x0.a_2.c_2> records = broadcasts.b.get(receiver);
            if (records == null) {
                records = new ArrayList<>(1);
                broadcasts.b.put(receiver, records);
            }
            records.add(record);
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<x0.a_2.c_2> entries = broadcasts.c.get(action);
                if (entries == null) {
                    entries = new ArrayList<>(1);
                    broadcasts.c.put(action, entries);
                }
                entries.add(record);
            }
        }
    }

    @Override
    public void onStop() {

        super.onStop();

        // Unregister the receiver from local broadcasts
        x0.a_2 broadcasts = x0.a_2.a(this);
        BroadcastReceiver receiver = this.contentReceiver;
        synchronized (broadcasts.b) {
            ArrayList<x0.a_2.c_2> records = broadcasts.b.remove(receiver);
            if (records != null) {
                // Walks backwards so that removing by index does not skip entries.
                for (int i = records.size() - 1; i >= 0; i--) {
                    x0.a_2.c_2 record = records.get(i);
                    record.d = true;
                    for (int j = 0; j < record.a.countActions(); j++) {
                        String action = record.a.getAction(j);
                        ArrayList<x0.a_2.c_2> entries = broadcasts.c.get(action);
                        if (entries != null) {
                            for (int k = entries.size() - 1; k >= 0; k--) {
                                x0.a_2.c_2 entry = entries.get(k);
                                if (entry.b == receiver) {
                                    entry.d = true;
                                    entries.remove(k);
                                }
                            }
                            // The action's list is dropped once it is empty.
                            if (entries.size() <= 0) {
                                broadcasts.c.remove(action);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The home button opens the start drawer; it throws if there is no start drawer.
        if (id == android.R.id.home) {
            DrawerLayout drawer = this.drawer;
            int gravity = GravityCompat.START;

            View drawerView = drawer.d(gravity);
            if (drawerView == null) {
                throw new IllegalArgumentException(ValueMappers.newBuilderWith("No drawer view found with gravity ")
                        .append(DrawerLayout.i(gravity)).toString());
            }
            drawer.o(drawerView, true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = this.drawer;
        int drawerGravity = GravityCompat.START;
        View openDrawerView = drawer.d(drawerGravity);
        boolean isDrawerOpen = openDrawerView != null ? drawer.l(openDrawerView) : false;

        // Back first closes an open drawer and does nothing else.
        if (isDrawerOpen) {
            drawer = this.drawer;

            int gravity = GravityCompat.START;
            View drawerView = drawer.d(gravity);
            if (drawerView == null) {
                throw new IllegalArgumentException(ValueMappers.newBuilderWith("No drawer view found with gravity ")
                        .append(DrawerLayout.i(gravity)).toString());
            }
            drawer.b(drawerView, true);
            return;
        }

        // A fragment may handle the back press through its own fragment manager
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.m().W()) {
                return;
            }
        }

        // Otherwise pops this activity's back stack, and only falls back to the default when there
        // was nothing to pop.
        if (!this.popFragmentIfAny()) {
            super.onBackPressed();
        }
    }

    // If true then we have popped a fragment, else false
    public boolean popFragmentIfAny() {

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // The title and the checked home item are reset only when a fragment was popped.
        final boolean isPopFragment = fragmentManager.W();

        if (isPopFragment) {
            setTitleRes(R.string.app_name);
            this.navView.setCheckedItem(R.id.menu_home);
        }

        return isPopFragment;
    }
}
