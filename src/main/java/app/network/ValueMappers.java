/*
 * Static lookup tables that turn small integer codes, numbered from 1, into strings or numbers,
 * plus float and string helpers and a Firebase component factory. Most mappers throw
 * NullPointerException, through throw null, for a code outside their range. alignmentName,
 * changeTypeName and statusName return the text "null" instead. ApiClient relies on endpointPath
 * and httpMethod agreeing on each code from 1 to 12, so a new endpoint needs the same code in
 * both.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import com.google.android.filament.utils.Float3;
import com.google.android.filament.utils.Float4;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

/**
 * Implements ComponentFactory so the shared instance can act as a Firebase component factory.
 */
public final class ValueMappers implements ComponentFactory {
    public static final ValueMappers instance = new ValueMappers();

    @Override
    public Object create(ComponentContainer container) {
        // The heartbeat controller reads the container's Context and HeartBeatConsumer set.
        return DefaultHeartBeatController.component().getFactory().create(container);
    }

    /** The codes 1 to count, in order. */
    private static int[] codes(int count) {
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    public static String alignmentName(int i) {
        // The nested conditionals map 1 to LEFT, 2 to CENTER and 3 to RIGHT; any other value gives
        // the text "null" rather than an exception.
        return i != 1 ? i != 2 ? i != 3 ? "null" : "RIGHT" : "CENTER" : "LEFT";
    }

    public static int[] bufferTypes() {
        // Returns a new array {1, 2, 3} on each call, so callers may modify it.
        return codes(3);
    }

    public static int[] cacheModes() {
        // Returns a new array {1, 2, 3, 4, 5}.
        return codes(5);
    }

    public static String changeTypeName(int i) {
        // Maps 1 to NONE, 2 to ADDING and 3 to REMOVING; any other value gives "null".
        return i != 1 ? i != 2 ? i != 3 ? "null" : "REMOVING" : "ADDING" : "NONE";
    }

    public static String cipherTransformation(int i) {
        if (i == 1) {
            return "";
        }
        // Codes 2 and 3 name AES in CBC mode with PKCS7 and PKCS5 padding respectively; codes
        // outside 1 to 3 throw.
        if (i == 2) {
            return "AES/CBC/PKCS7Padding";
        }
        if (i != 3) {
            throw null;
        }
        return "AES/CBC/PKCS5Padding";
    }

    /**
     * Returns the path segment that ApiClient appends to the base URL. For example, 4 gives
     * events, and httpMethod(4) makes that request a GET.
     */
    public static String endpointPath(int i) {
        switch (i) {
            case 1:
                return "signUp";
            case 2:
                return "login";
            case 3:
                return "resetToken";
            case 4:
                return "events";
            case 5:
                return "announcements";
            case 6:
                return "snapcards";
            case 7:
                return "ARInfo";
            case 8:
                return "news";
            case 9:
                return "products";
            case 10:
                return "updateFCMToken";
            case 11:
                return "videos";
            case 12:
                return "deleteAccount";
            default:
                throw null;
        }
    }

    public static String errorMessage(int i) {
        // Codes 1 to 13 map to fixed messages; any other code throws.
        switch (i) {
            case 1:
                return "DoNotDrop";
            case 2:
                return "Unique Event Name exceeded";
            case 3:
                return "Invalid Event Name";
            case 4:
                return "Events count exceeded";
            case 5:
                return "Standard events count exceeded";
            case 6:
                return "End Timed Event but Start not found";
            case 7:
                return "reason unknown";
            case 8:
                return "Error count exceeded";
            case 9:
                return "Origins count exceeded";
            case 10:
                return "Session properties count exceeded";
            case 11:
                return "Invalid User Properties Key";
            case 12:
                return "User Properties count exceeded";
            case 13:
                return "Unique User Properties Key exceeded";
            default:
                throw null;
        }
    }

    public static String foregroundStateName(int i) {
        if (i == 1) {
            return "UNKNOWN";
        }
        if (i == 2) {
            return "FOREGROUND";
        }
        if (i != 3) {
            throw null;
        }
        return "BACKGROUND";
    }

    /**
     * Must stay paired with endpointPath. Codes 1, 2, 3 and 6 use POST, 10 uses PATCH, 12 uses
     * DELETE, and the rest of 1 to 12 use GET. For example, 10 sends a PATCH to updateFCMToken.
     */
    public static String httpMethod(int i) {
        switch (i) {
            case 1:
                return "POST";
            case 2:
                return "POST";
            case 3:
                return "POST";
            case 4:
                return "GET";
            case 5:
                return "GET";
            case 6:
                return "POST";
            case 7:
                return "GET";
            case 8:
                return "GET";
            case 9:
                return "GET";
            case 10:
                return "PATCH";
            case 11:
                return "GET";
            case 12:
                return "DELETE";
            default:
                throw null;
        }
    }

    /**
     * Codes 1 to 5 map in turn to inactive, foreground running, foreground ending, background
     * running and background ending.
     */
    public static String lifecycleStateName(int i) {
        if (i == 1) {
            return "INACTIVE";
        }
        if (i == 2) {
            return "FOREGROUND_RUNNING";
        }
        if (i == 3) {
            return "FOREGROUND_ENDING";
        }
        if (i == 4) {
            return "BACKGROUND_RUNNING";
        }
        if (i != 5) {
            throw null;
        }
        return "BACKGROUND_ENDING";
    }

    public static int[] loadModes() {
        return codes(3);
    }

    /**
     * 1 gives 96, 2 gives 384 and 3 gives -1; other codes throw.
     */
    public static int maxBitrate(int i) {
        if (i == 1) {
            return 96;
        }
        if (i == 2) {
            return 384;
        }
        if (i != 3) {
            throw null;
        }
        return -1;
    }

    /**
     * Same shape as maxBitrate, except that code 2 gives 512.
     */
    public static int maxSize(int i) {
        if (i == 1) {
            return 96;
        }
        if (i == 2) {
            return 512;
        }
        if (i != 3) {
            throw null;
        }
        return -1;
    }

    /**
     * Maps codes 1, 2 and 3 to -1, 0 and 1, that is, the code minus 2.
     */
    public static int mapOrder(int i) {
        if (i == 1) {
            return -1;
        }
        if (i == 2) {
            return 0;
        }
        if (i != 3) {
            throw null;
        }
        return 1;
    }

    /**
     * The result does not follow the order of the codes: 1 gives 3, 2 gives 1 and 3 gives 2.
     */
    public static int mapPriority(int i) {
        if (i == 1) {
            return 3;
        }
        if (i == 2) {
            return 1;
        }
        if (i != 3) {
            throw null;
        }
        return 2;
    }

    public static int[] priorityLevels() {
        return codes(3);
    }

    public static int sortOrder(int i) {
        // For codes 1 to 8 the result is the code minus 3; for example, 1 gives -2 and 8 gives 5.
        switch (i) {
            case 1:
                return -2;
            case 2:
                return -1;
            case 3:
                return 0;
            case 4:
                return 1;
            case 5:
                return 2;
            case 6:
                return 3;
            case 7:
                return 4;
            case 8:
                return 5;
            default:
                throw null;
        }
    }

    public static String statusName(int i) {
        // 1 gives OK, 2 gives BAD_CONFIG, 3 gives AUTH_ERROR, and any other code gives "null".
        return i != 1 ? i != 2 ? i != 3 ? "null" : "AUTH_ERROR" : "BAD_CONFIG" : "OK";
    }

    /** Returns (value - offset) * scale + base. */
    public static float differenceScaleAdd(float value, float offset, float scale, float base) {
        // For example, value 5, offset 2, scale 3 and base 1 give (5 - 2) * 3 + 1 = 10.
        return (value - offset) * scale + base;
    }

    public static float yScaleAdd(Float3 vector, float scale, float base) {
        // Only the y component is used; for example, y 2, scale 4 and base 1 give 9.
        return vector.getY() * scale + base;
    }

    public static float wScaleAdd(Float4 vector, float scale, float base) {
        // Only the w component is used, scaled and then shifted by base.
        return vector.getW() * scale + base;
    }

    public static float zScaleAdd(Float4 vector, float scale, float base) {
        // Only the z component is used, scaled and then shifted by base.
        return vector.getZ() * scale + base;
    }

    public static String concatInt(String prefix, int value) {
        // String concatenation writes value in decimal; for example, "id" and 42 give "id42".
        return prefix + value;
    }

    public static String wrapInt(String prefix, int value, String suffix) {
        // For example, "[", 7 and "]" give "[7]".
        return prefix + value + suffix;
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    public static StringBuilder builderOf(String start) {
        // A null start appends the text null.
        return new StringBuilder().append(start);
    }

    /** Appends three parts to the builder and logs the result as a warning under the given tag. */
    public static void appendAndWarn(StringBuilder builder, String first, String second, String third, String tag) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        // The passed builder keeps the three appended parts after the call, so reusing it repeats
        // the earlier text.
        Log.w(tag, builder.toString());
    }
}
