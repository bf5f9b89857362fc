// Stand-in for the AMap 3D map SDK (com.amap.api.maps): the map model, keeping what it is given.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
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
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    /** The camera, changed by moveCamera/animateCamera; zoom 10 until a change sets another. */
    private LatLng cameraTarget;
    private float cameraZoom = 10f;
    private float cameraTilt;
    private float cameraBearing;

    /** Metres per pixel at the equator at zoom 0 (256-pixel tiles). */
    private static final double EQUATOR_METRES_PER_PIXEL = 156543.03392;
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        for (int i = markers.size() - 1; i >= 0; i--) {
            if (markers.get(i).isRemoved()) {
                markers.remove(i);
            }
        }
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
        applyCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        cameraUpdates.add(update);
        applyCamera(update);
    }

    /** Moves the kept camera as the update says and tells the camera change listener. */
    private void applyCamera(CameraUpdate update) {
        CameraUpdate.Message m = update.getCameraUpdateFactoryDelegate();
        switch (m.type) {
            case ZOOM_BY:
                cameraZoom += m.zoomDelta;
                break;
            case NEW_LATLNG_BOUNDS:
                if (m.bounds != null && m.bounds.southwest != null) {
                    cameraTarget = new LatLng((m.bounds.southwest.latitude + m.bounds.northeast.latitude) / 2,
                            (m.bounds.southwest.longitude + m.bounds.northeast.longitude) / 2);
                    cameraZoom = fitZoom(m.bounds, m.padding);
                }
                break;
            default:
                break;
        }
        if (m.target != null) {
            cameraTarget = m.target;
        }
        if (!Float.isNaN(m.zoom)) {
            cameraZoom = m.zoom;
        }
        if (!Float.isNaN(m.tilt)) {
            cameraTilt = m.tilt;
        }
        if (!Float.isNaN(m.bearing)) {
            cameraBearing = m.bearing;
        }
        cameraZoom = Math.max(Math.max(MIN_ZOOM, minZoomLevel), Math.min(MAX_ZOOM, cameraZoom));
        if (cameraChangeListener != null) {
            CameraPosition position = getCameraPosition();
            cameraChangeListener.onCameraChange(position);
            cameraChangeListener.onCameraChangeFinish(position);
        }
    }

    /** The zoom at which the bounds fill the view less the padding; the kept zoom while the view has no size. */
    private float fitZoom(LatLngBounds bounds, int padding) {
        int width = mapView.getWidth() - 2 * padding;
        int height = mapView.getHeight() - 2 * padding;
        if (width <= 0 || height <= 0) {
            return cameraZoom;
        }
        double lat = (bounds.southwest.latitude + bounds.northeast.latitude) / 2;
        double widthM = AMapUtils.calculateLineDistance(new LatLng(lat, bounds.southwest.longitude), new LatLng(lat, bounds.northeast.longitude));
        double heightM = AMapUtils.calculateLineDistance(bounds.southwest, new LatLng(bounds.northeast.latitude, bounds.southwest.longitude));
        double metresPerPixel = Math.max(widthM / width, heightM / height);
        if (metresPerPixel <= 0) {
            return MAX_ZOOM;
        }
        return (float) (Math.log(EQUATOR_METRES_PER_PIXEL * Math.cos(Math.toRadians(lat)) / metresPerPixel) / Math.log(2));
    }

    /** Where the camera is: its target (null until one is set), zoom, tilt and bearing. */
    public CameraPosition getCameraPosition() {
        return new CameraPosition(cameraTarget, cameraZoom, cameraTilt, cameraBearing);
    }

    /** Metres one screen pixel spans at the camera's zoom and latitude. */
    public float getScalePerPixel() {
        double lat = cameraTarget != null ? cameraTarget.latitude : 0;
        return (float) (EQUATOR_METRES_PER_PIXEL * Math.cos(Math.toRadians(lat)) / Math.pow(2, cameraZoom));
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * What a tap on a marker does: hands it to the marker click listener. Returns the listener's
     * answer (true: handled), false without a listener or for a marker no longer on the map.
     */
    public boolean clickMarker(Marker marker) {
        if (marker == null || marker.isRemoved() || !markers.contains(marker) || markerClickListener == null) {
            return false;
        }
        return markerClickListener.onMarkerClick(marker);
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
     * Later, as the map answers once it has rendered (after the view's layout), draws the MapView
     * into a bitmap and hands it to both callbacks; the status is 1 when the view had a size and
     * was drawn, 0 when it had none and a 1x1 bitmap is handed back.
     */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        mapView.post(() -> {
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
        });
    }

    /** The markers now on the map, oldest first. */
    public List<Marker> getMarkers() {
        List<Marker> onMap = new ArrayList<>();
        for (Marker marker : markers) {
            if (!marker.isRemoved()) {
                onMap.add(marker);
            }
        }
        return Collections.unmodifiableList(onMap);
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

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }
}
