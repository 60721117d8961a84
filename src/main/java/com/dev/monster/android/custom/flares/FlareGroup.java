package com.dev.monster.android.custom.flares;

import android.graphics.Bitmap;

/**
 * One flare image and the spots it is drawn at: triples of centre x, centre y (fractions of the
 * view's width and height) and radius (fraction of its shorter side).
 */
public class FlareGroup {
    final Bitmap bitmap;
    final float[] spots;

    public FlareGroup(Bitmap bitmap, float[] spots) {
        this.bitmap = bitmap;
        this.spots = spots;
    }
}
