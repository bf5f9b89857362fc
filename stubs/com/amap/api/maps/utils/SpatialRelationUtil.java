// Stand-in for the AMap 3D map SDK (com.amap.api.maps): finds the point of a polyline nearest to a given point.
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public final class SpatialRelationUtil {
    private SpatialRelationUtil() {
    }

    /**
     * The nearest point on the polyline to the given point, with the index of the vertex that
     * starts the segment it lies on (0 for a one-point line). Works on a local flat projection
     * around the point, which is exact enough for the short distances of a route. Null for an
     * empty line.
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        if (points == null || points.isEmpty() || point == null) {
            return null;
        }
        double cosLat = Math.cos(Math.toRadians(point.latitude));
        if (points.size() == 1) {
            return new Pair<>(0, points.get(0));
        }
        int bestIndex = 0;
        LatLng bestPoint = points.get(0);
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < points.size() - 1; i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(i + 1);
            double ax = (a.longitude - point.longitude) * cosLat;
            double ay = a.latitude - point.latitude;
            double bx = (b.longitude - point.longitude) * cosLat;
            double by = b.latitude - point.latitude;
            double dx = bx - ax;
            double dy = by - ay;
            double lengthSquared = dx * dx + dy * dy;
            double t = lengthSquared == 0 ? 0 : -(ax * dx + ay * dy) / lengthSquared;
            t = Math.max(0, Math.min(1, t));
            double px = ax + t * dx;
            double py = ay + t * dy;
            double distance = px * px + py * py;
            if (distance < bestDistance) {
                bestDistance = distance;
                bestIndex = i;
                bestPoint = new LatLng(a.latitude + t * (b.latitude - a.latitude),
                        a.longitude + t * (b.longitude - a.longitude));
            }
        }
        return new Pair<>(bestIndex, bestPoint);
    }
}
