// Stand-in for the AMap 3D map SDK (com.amap.api.maps): one camera change, recorded in an adjustable message.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * The message's fields may still be changed by the caller before the map gets the update.
 */
public final class CameraUpdate {
    private final Message message;

    CameraUpdate(Message message) {
        this.message = message;
    }

    public Message getCameraUpdateFactoryDelegate() {
        return message;
    }

    /** What a camera change stands for; a float left at NaN was not set. */
    public static final class Message {
        public enum Type { ZOOM_TO, ZOOM_BY, SCROLL_BY, NEW_LATLNG, NEW_CAMERA_POSITION, NEW_LATLNG_BOUNDS }

        public final Type type;
        public LatLng target;
        public LatLngBounds bounds;
        public int padding;
        public float zoom = Float.NaN;
        public float tilt = Float.NaN;
        public float bearing = Float.NaN;
        public float zoomDelta;
        public float xPixel;
        public float yPixel;

        Message(Type type) {
            this.type = type;
        }
    }
}
