// Stand-in for the Google Maps SDK's BitmapDescriptor: a marker image, either a bitmap or a
// default pin of some hue. Nothing draws it.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }
}
