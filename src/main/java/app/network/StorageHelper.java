/*
 * One class serves several roles chosen by kind. It is OkHttp's logging sink, writing each line
 * through Timber, and a version extractor that reports an app's minSdkVersion. apply branches on
 * kind: kinds 2 and 3 throw a SynchronizationException about a database timeout, and any other
 * kind joins the first-column blobs of a Cursor into one byte array. The four constants use kinds
 * 0, 1, 4 and 5, so each of them takes the Cursor path in apply.
 */
package app.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;

import java.util.ArrayList;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import okhttp3.logging.HttpLoggingInterceptor;

import timber.log.Timber;

public final class StorageHelper implements HttpLoggingInterceptor.Logger, LibraryVersionComponent.VersionExtractor {
    public static final StorageHelper LOGGER = new StorageHelper(0);
    public static final StorageHelper BLOB_INSTANCE = new StorageHelper(1);
    public static final StorageHelper DB_INSTANCE = new StorageHelper(4);
    public static final StorageHelper FILE_INSTANCE = new StorageHelper(5);
    /**
     * Read only by apply; log and extract ignore it.
     */
    public final int kind;

    public StorageHelper(int i) {
        this.kind = i;
    }

    /** Logs the line with the "OkHttp" tag. */
    @Override
    public void log(String str) {
        // Timber.tag applies only to the next log call on the same thread, so it must come right
        // before Timber.d.
        Timber.tag("OkHttp");
        Timber.d(str);
    }

    public Object apply(Object obj) {
        // Kinds 2 and 3 turn the given cause into a SynchronizationException, and every other kind
        // treats obj as a Cursor.
        int i = this.kind;
        if (i == 2) {
            Throwable cause = (Throwable) obj;
            throw new SynchronizationException("Timed out while trying to open db.", cause);
        } else if (i == 3) {
            Throwable cause = (Throwable) obj;
            throw new SynchronizationException("Timed out while trying to acquire the lock.", cause);
        } else {
            Cursor cursor = (Cursor) obj;
            ArrayList<byte[]> blobs = new ArrayList<>();
            int totalLength = 0;
            // The first pass collects each row's column-0 blob and sums their lengths, so the
            // result array is allocated only once.
            while (cursor.moveToNext()) {
                byte[] blob = cursor.getBlob(0);
                blobs.add(blob);
                totalLength += blob.length;
            }
            byte[] result = new byte[totalLength];
            int offset = 0;
            // The second pass copies the blobs in row order. For example, blobs of 3 and 5 bytes
            // fill result[0..2] and then result[3..7] of an 8-byte array. An empty cursor returns
            // a zero-length array.
            for (int index = 0; index < blobs.size(); index++) {
                byte[] chunk = blobs.get(index);
                System.arraycopy(chunk, 0, result, offset, chunk.length);
                offset += chunk.length;
            }
            return result;
        }
    }

    @Override
    public String extract(Object obj) {
        ApplicationInfo applicationInfo = ((Context) obj).getApplicationInfo();
        // When ApplicationInfo is null the version is reported as an empty string.
        return applicationInfo != null ? String.valueOf(applicationInfo.minSdkVersion) : "";
    }
}
