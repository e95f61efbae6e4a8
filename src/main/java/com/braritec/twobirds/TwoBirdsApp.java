package com.braritec.twobirds;

import android.app.Application;

import app.network.NetworkClients;
import app.prefs.AppPrefs;

import com.google.firebase.FirebaseApp;

import timber.log.Timber;

/** The app's start: the stores and services that the screens use. */
public final class TwoBirdsApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppPrefs.mPrefs = getSharedPreferences("app", MODE_PRIVATE);
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        // Reads its settings from the google_app_id, google_api_key and project_id resources.
        FirebaseApp.initializeApp(this);
        NetworkClients.init(this);
    }
}
