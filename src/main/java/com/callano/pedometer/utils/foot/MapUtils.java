package com.callano.pedometer.utils.foot;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the run and ride screens: calories, time texts, and the text form of track points
 * ("latitude,longitude", points of a track joined by ";"), in which tracks are saved and sent.
 */
public class MapUtils {

    private static final String POINT_SEPARATOR = ",";
    private static final String PATH_SEPARATOR = ";";

    /** Calories (kcal) burnt over a distance: weight (kg) × distance (km) × 1.036, one decimal. */
    public static double calculationCalorie(double weightKg, double km) {
        return Math.round(weightKg * km * 1.036 * 10) / 10.0;
    }

    /** A duration in seconds as "mm:ss", or "HH:mm:ss" from one hour on (e.g. 65 → "01:05"). */
    public static String formatseconds(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /** A duration in seconds as spoken text, e.g. 3725 → "1小时2分5秒", 65 → "1分5秒". */
    public static String formatsecondsStr(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        StringBuilder text = new StringBuilder();
        if (hours > 0) {
            text.append(hours).append("小时");
        }
        if (hours > 0 || minutes > 0) {
            text.append(minutes).append("分");
        }
        text.append(secs).append("秒");
        return text.toString();
    }

    /** A point as "latitude,longitude"; empty for null. */
    public static String amapLocationToString(LatLng latLng) {
        if (latLng == null) {
            return "";
        }
        return latLng.latitude + POINT_SEPARATOR + latLng.longitude;
    }

    /** The points of a track as "lat,lng;lat,lng;…"; parseLatLngLocations reads it back. */
    public static String getLatLngPathLineString(List<LatLng> latLngs) {
        StringBuilder text = new StringBuilder();
        if (latLngs == null) {
            return "";
        }
        for (LatLng latLng : latLngs) {
            if (latLng == null) {
                continue;
            }
            if (text.length() > 0) {
                text.append(PATH_SEPARATOR);
            }
            text.append(amapLocationToString(latLng));
        }
        return text.toString();
    }

    /** The points of a track text "lat,lng;lat,lng;…"; unreadable points are left out. */
    public static List<LatLng> parseLatLngLocations(String latLonStr) {
        List<LatLng> latLngs = new ArrayList<>();
        if (latLonStr == null || latLonStr.trim().isEmpty()) {
            return latLngs;
        }
        for (String point : latLonStr.split(PATH_SEPARATOR)) {
            LatLng latLng = parseLatLngLocation(point);
            if (latLng != null) {
                latLngs.add(latLng);
            }
        }
        return latLngs;
    }

    /** The point of a text "latitude,longitude"; null when the text is not one. */
    public static LatLng parseLatLngLocation(String latLonStr) {
        if (latLonStr == null) {
            return null;
        }
        String[] parts = latLonStr.trim().split(POINT_SEPARATOR);
        if (parts.length != 2) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The smallest box around the points, for fitting the camera to a track. */
    public static LatLngBounds getBounds(List<LatLng> pointList) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (pointList != null) {
            for (LatLng latLng : pointList) {
                builder.include(latLng);
            }
        }
        return builder.build();
    }

    /** A time in ms as yyyy-MM-dd HH:mm:ss. */
    public static String getStringDateShort(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
