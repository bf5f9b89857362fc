package com.callano.pedometer.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Puts a set of points on an AMap, grouping the points that lie within a given screen distance
 * of each other into one marker. A group's marker shows how many points it holds; a lone point's
 * marker shows its name (the part of the {@link LocationBean} title before "|"). The groups are
 * made again when the map zooms, since the screen distance then spans more or fewer metres.
 * Tapping a group's marker goes to the {@link ClusterClickListener}, tapping a lone point's to the
 * {@link ClusterItemClickListener}.
 */
public class ClusterOverlay {

    private final AMap aMap;
    private final Context context;
    /** Points closer than this many screen pixels to a group's first point join that group. */
    private final int clusterRadiusPx;
    private final List<ClusterItem> clusterItems = new ArrayList<>();
    private final List<Cluster> clusters = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private ClusterClickListener clusterClickListener;
    private ClusterItemClickListener clusterItemClickListener;
    private float clusteredAtZoom = Float.NaN;
    private boolean destroyed;

    /**
     * @param clusterRadiusPx grouping distance in screen pixels
     */
    public ClusterOverlay(AMap aMap, int clusterRadiusPx, Context context) {
        this.aMap = aMap;
        this.clusterRadiusPx = clusterRadiusPx;
        this.context = context;
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return onClickMarker(marker);
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                if (!destroyed && position.zoom != clusteredAtZoom) {
                    assignClusters();
                }
            }
        });
    }

    public void setOnClusterClickListener(ClusterClickListener listener) {
        this.clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(ClusterItemClickListener listener) {
        this.clusterItemClickListener = listener;
    }

    /** Replaces the points on the map with these (the list is copied) and groups them anew. */
    public void setMorePoint(List<ClusterItem> items) {
        clusterItems.clear();
        if (items != null) {
            for (ClusterItem item : items) {
                if (item != null && item.getPosition() != null) {
                    clusterItems.add(item);
                }
            }
        }
        if (!destroyed) {
            assignClusters();
        }
    }

    /** Takes the markers off the map and stops listening to it. */
    public void onDestroy() {
        destroyed = true;
        removeMarkers();
        clusters.clear();
        clusterItems.clear();
        aMap.setOnMarkerClickListener(null);
        aMap.setOnCameraChangeListener(null);
    }

    private void assignClusters() {
        clusteredAtZoom = aMap.getCameraPosition().zoom;
        double radiusMetres = clusterRadiusPx * (double) aMap.getScalePerPixel();
        clusters.clear();
        for (ClusterItem item : clusterItems) {
            Cluster target = null;
            for (Cluster cluster : clusters) {
                if (AMapUtils.calculateLineDistance(cluster.center, item.getPosition()) < radiusMetres) {
                    target = cluster;
                    break;
                }
            }
            if (target == null) {
                target = new Cluster(item.getPosition());
                clusters.add(target);
            }
            target.items.add(item);
        }
        removeMarkers();
        for (Cluster cluster : clusters) {
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .position(cluster.center)
                    .anchor(0.5f, 0.5f)
                    .icon(iconFor(cluster)));
            marker.setObject(cluster);
            markers.add(marker);
        }
    }

    private void removeMarkers() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    private boolean onClickMarker(Marker marker) {
        Object object = marker.getObject();
        if (!(object instanceof Cluster) || !markers.contains(marker)) {
            return false;
        }
        Cluster cluster = (Cluster) object;
        if (cluster.items.size() == 1) {
            if (clusterItemClickListener != null) {
                clusterItemClickListener.onClick(marker, cluster.items.get(0));
            }
        } else if (clusterClickListener != null) {
            clusterClickListener.onClick(marker, new ArrayList<>(cluster.items));
        }
        return true;
    }

    private BitmapDescriptor iconFor(Cluster cluster) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#4A8EF7"));
        background.setStroke(dp(2), Color.WHITE);
        int pad = dp(6);
        if (cluster.items.size() > 1) {
            int size = dp(32);
            background.setShape(GradientDrawable.OVAL);
            label.setMinWidth(size);
            label.setMinHeight(size);
            label.setText(String.valueOf(cluster.items.size()));
        } else {
            background.setCornerRadius(dp(12));
            label.setPadding(pad * 2, pad, pad * 2, pad);
            label.setText(nameOf(cluster.items.get(0)));
        }
        label.setBackground(background);
        return BitmapDescriptorFactory.fromView(label);
    }

    /** The nickname of a route companion ("nickname|customerId"), or a dot for another item. */
    private static String nameOf(ClusterItem item) {
        if (item instanceof RegionItem && ((RegionItem) item).getLocationBean() != null) {
            String title = ((RegionItem) item).getLocationBean().title;
            if (!TextUtils.isEmpty(title)) {
                int bar = title.indexOf('|');
                String name = bar >= 0 ? title.substring(0, bar) : title;
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
        }
        return "•";
    }

    private int dp(float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /** One group: where its first point lies, and its points. */
    private static final class Cluster {
        final LatLng center;
        final List<ClusterItem> items = new ArrayList<>();

        Cluster(LatLng center) {
            this.center = center;
        }
    }
}
