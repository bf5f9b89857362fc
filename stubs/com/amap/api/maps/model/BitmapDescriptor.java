// Stand-in for the AMap 3D map SDK (com.amap.api.maps): a marker icon, as a bitmap or a drawable resource id.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The icon's bitmap; null for an icon made from a resource id. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The drawable resource id the icon was made from, or 0. */
    public int getResourceId() {
        return resourceId;
    }
}
