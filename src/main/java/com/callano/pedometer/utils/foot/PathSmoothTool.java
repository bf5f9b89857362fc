package com.callano.pedometer.utils.foot;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Smooths a GPS track for drawing: points closer than a few metres to the last kept point are
 * dropped (jitter while standing), then each inner point is averaged with its neighbours. The
 * intensity is how many neighbours on each side take part; the first and last points stay.
 */
public class PathSmoothTool {

    /** Points closer than this to the last kept point are dropped. */
    private static final float MIN_DISTANCE_M = 3f;

    private int intensity = 3;

    public void setIntensity(int intensity) {
        this.intensity = Math.max(0, intensity);
    }

    /** A new, smoothed list of the track's points; the given list is left as it is. */
    public List<LatLng> pathOptimize(List<LatLng> originList) {
        List<LatLng> thinned = new ArrayList<>();
        if (originList == null) {
            return thinned;
        }
        for (LatLng point : originList) {
            if (point == null) {
                continue;
            }
            if (thinned.isEmpty()
                    || AMapUtils.calculateLineDistance(thinned.get(thinned.size() - 1), point) >= MIN_DISTANCE_M) {
                thinned.add(point);
            }
        }
        // The end point is kept even when it lies close to the one before it.
        LatLng last = lastNonNull(originList);
        if (last != null && thinned.get(thinned.size() - 1) != last) {
            thinned.add(last);
        }
        if (thinned.size() < 3 || intensity == 0) {
            return thinned;
        }
        List<LatLng> smoothed = new ArrayList<>(thinned.size());
        int n = thinned.size();
        for (int i = 0; i < n; i++) {
            if (i == 0 || i == n - 1) {
                smoothed.add(thinned.get(i));
                continue;
            }
            // A window that shrinks towards the ends, so it never reaches past them; nearer
            // neighbours weigh more.
            int reach = Math.min(intensity, Math.min(i, n - 1 - i));
            double lat = 0;
            double lng = 0;
            double weights = 0;
            for (int k = -reach; k <= reach; k++) {
                double weight = reach + 1 - Math.abs(k);
                LatLng p = thinned.get(i + k);
                lat += p.latitude * weight;
                lng += p.longitude * weight;
                weights += weight;
            }
            smoothed.add(new LatLng(lat / weights, lng / weights));
        }
        return smoothed;
    }

    private static LatLng lastNonNull(List<LatLng> list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) != null) {
                return list.get(i);
            }
        }
        return null;
    }
}
