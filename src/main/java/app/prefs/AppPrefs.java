package app.prefs;

import android.content.SharedPreferences;

/** The one store of the app's preferences; the app's start sets it. */
public final class AppPrefs {
    public static SharedPreferences mPrefs;
}
