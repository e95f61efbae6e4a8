package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

public final class ContextUtils {

    /** True when every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens the URL with whatever app views it. */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Bit 2 of defaults means the duration is left at its default, Toast.LENGTH_SHORT. */
    public static void showToast(Context context, int resId, int duration, int defaults) {
        Toast.makeText(context, resId, (defaults & 2) != 0 ? Toast.LENGTH_SHORT : duration).show();
    }
}
