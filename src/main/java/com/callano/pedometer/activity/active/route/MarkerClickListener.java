/*
 * Handles taps on the route map's markers. It finds the tapped marker's id among the activity's
 * named route positions and, on a match, shows a popup with that position's name and description.
 * Returning false leaves the map's own marker handling in place.
 */
package com.callano.pedometer.activity.active.route;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.callano.pedometer.entity.active.route.RouteActivePosition;
import com.callano.pedometer.widget.dialog.RouteMarkTipsDialogView;
import com.lxj.xpopup.XPopup;

class MarkerClickListener implements AMap.OnMarkerClickListener {
    final RouteActiveDetailActivity activity;

    MarkerClickListener(RouteActiveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // markPositions stays null until drawRoute has drawn a route, so taps before that do
        // nothing.
        if (activity.markPositions != null) {
            int size = activity.markPositions.size();
            RouteActivePosition position = null;
            for (int i = 0; i < size; i++) {
                RouteActivePosition candidate = activity.markPositions.get(i);
                // markerId was stored by drawRoute when it added the marker, so the first equal id
                // is the tapped position.
                if (candidate.markerId.equals(marker.getId())) {
                    position = candidate;
                    break;
                }
            }
            if (position != null) {
                RouteMarkTipsDialogView dialogView = new RouteMarkTipsDialogView(activity.mContext, position.name, position.des);
                new XPopup.Builder(activity.getContext()).asCustom(dialogView).show();
            }
        }
        return false;
    }
}
