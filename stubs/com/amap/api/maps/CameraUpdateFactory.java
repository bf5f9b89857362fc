// Stand-in for the AMap 3D map SDK (com.amap.api.maps): makes camera changes that record what they stand for.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(float zoom) {
        CameraUpdate.Message m = new CameraUpdate.Message(CameraUpdate.Message.Type.ZOOM_TO);
        m.zoom = zoom;
        return new CameraUpdate(m);
    }

    /** One zoom level out. */
    public static CameraUpdate zoomOut() {
        CameraUpdate.Message m = new CameraUpdate.Message(CameraUpdate.Message.Type.ZOOM_BY);
        m.zoomDelta = -1f;
        return new CameraUpdate(m);
    }

    /** Moves the view by the given pixels. */
    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        CameraUpdate.Message m = new CameraUpdate.Message(CameraUpdate.Message.Type.SCROLL_BY);
        m.xPixel = xPixel;
        m.yPixel = yPixel;
        return new CameraUpdate(m);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        CameraUpdate.Message m = new CameraUpdate.Message(CameraUpdate.Message.Type.NEW_LATLNG);
        m.target = target;
        return new CameraUpdate(m);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        CameraUpdate.Message m = new CameraUpdate.Message(CameraUpdate.Message.Type.NEW_CAMERA_POSITION);
        m.target = position.target;
        m.zoom = position.zoom;
        m.tilt = position.tilt;
        m.bearing = position.bearing;
        return new CameraUpdate(m);
    }

    /** Fits the bounds into the view with the given padding in pixels. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        CameraUpdate.Message m = new CameraUpdate.Message(CameraUpdate.Message.Type.NEW_LATLNG_BOUNDS);
        m.bounds = bounds;
        m.padding = padding;
        return new CameraUpdate(m);
    }
}
