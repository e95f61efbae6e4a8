// Stand-in for the filament utils vector type, which no registry here serves: the members
// that the app calls, nothing more.
package com.google.android.filament.utils;

public final class Float3 {
    private final float x;
    private final float y;
    private final float z;

    public Float3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getY() {
        return y;
    }
}
