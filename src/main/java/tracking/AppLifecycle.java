package tracking;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Keeps track of the activity that was last created or resumed. */
public final class AppLifecycle {
    public static final AppLifecycle tracker = new AppLifecycle();

    private WeakReference<Activity> current = new WeakReference<>(null);

    public void track(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
