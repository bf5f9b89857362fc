// Stand-in for the AMap 3D map SDK (com.amap.api.maps): a marker on the map, copying the options it was added with.
package com.amap.api.maps.model;

/**
 * Later changes to those options do not move it.
 */
public final class Marker {
    private static int nextId = 1;

    private final String id;
    private LatLng position;
    private BitmapDescriptor icon;
    private final boolean draggable;
    private final float anchorU;
    private final float anchorV;
    private boolean infoWindowShown;
    private Object object;
    private boolean removed;

    /** Made by the map's addMarker. */
    public Marker(MarkerOptions options) {
        synchronized (Marker.class) {
            id = "Marker" + nextId++;
        }
        position = options.getPosition();
        icon = options.getIcon();
        draggable = options.isDraggable();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
    }

    public String getId() {
        return id;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Any object the caller keeps with the marker. */
    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    /** Takes the marker off its map. */
    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
