// Stand-in for the AMap 3D map SDK (com.amap.api.maps): a plain view holding the map model; it draws no tiles.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Turns the own-location layer off, so an active location source is deactivated. */
    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }
}
