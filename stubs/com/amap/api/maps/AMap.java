// Stand-in for the AMap 3D map SDK (com.amap.api.maps): the map model, keeping what it is given.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;

import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the markers, polylines, camera changes and settings it is given (readable by tests), drives the
 * location source when my-location is switched, and screenshots its MapView.
 */
public class AMap {
    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<CameraUpdate> cameraUpdates = new ArrayList<>();
    private LocationSource locationSource;
    private LocationSource.OnLocationChangedListener activeListener;
    private Location myLocation;
    private MyLocationStyle myLocationStyle;
    private CustomMapStyleOptions customMapStyle;
    private float minZoomLevel;
    private int centerX;
    private int centerY;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and polyline. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** Nothing is cached: no tiles are loaded. */
    public void removecache() {
    }

    public void moveCamera(CameraUpdate update) {
        cameraUpdates.add(update);
    }

    public void animateCamera(CameraUpdate update) {
        cameraUpdates.add(update);
    }

    public void setLocationSource(LocationSource source) {
        boolean enabled = activeListener != null;
        if (enabled) {
            setMyLocationEnabled(false);
        }
        locationSource = source;
        if (enabled) {
            setMyLocationEnabled(true);
        }
    }

    /** Turning it on activates the location source, turning it off deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && activeListener == null && locationSource != null) {
            activeListener = new MyLocationListener();
            locationSource.activate(activeListener);
        } else if (!enabled && activeListener != null) {
            activeListener = null;
            locationSource.deactivate();
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setCustomMapStyle(CustomMapStyleOptions options) {
        customMapStyle = options;
    }

    public void setMinZoomLevel(float zoom) {
        minZoomLevel = zoom;
    }

    /** The screen point, in pixels, that the map centres on. */
    public void setPointToCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    /**
     * Draws the MapView into a bitmap and hands it to both callbacks; the status is 1 when the
     * view had a size and was drawn, 0 when it had none and a 1x1 bitmap is handed back.
     */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        Bitmap bitmap;
        int status;
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mapView.draw(new Canvas(bitmap));
            status = 1;
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            status = 0;
        }
        listener.onMapScreenShot(bitmap);
        listener.onMapScreenShot(bitmap, status);
    }

    /** The markers now on the map, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** The polylines now on the map, oldest first. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    /** Every camera change given to moveCamera or animateCamera, oldest first. */
    public List<CameraUpdate> getCameraUpdates() {
        return Collections.unmodifiableList(new ArrayList<>(cameraUpdates));
    }

    /** The last fix the location source reported, or null. */
    public Location getMyLocation() {
        return myLocation;
    }

    /** Keeps the fixes reported while it is the active listener. */
    private final class MyLocationListener implements LocationSource.OnLocationChangedListener {
        @Override
        public void onLocationChanged(Location location) {
            if (activeListener == this) {
                myLocation = location;
            }
        }
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }
}
