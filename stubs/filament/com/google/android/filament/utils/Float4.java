// Stand-in for the filament utils vector type, which no registry here serves: the members
// that the app calls, nothing more.
package com.google.android.filament.utils;

public final class Float4 {
    private final float x;
    private final float y;
    private final float z;
    private final float w;

    public Float4(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public float getZ() {
        return z;
    }

    public float getW() {
        return w;
    }
}
