/*
 * Glide target that builds the current user's position marker. It inflates the user marker layout,
 * fills in the avatar and nickname, turns the view into the marker icon and adds it at the detail
 * item's current latitude and longitude. Both the success and failure callbacks add a marker, so
 * it shows whether or not the avatar loads. It reads the activity's routeActiveDetailItem,
 * mContext and aMap, which drawRoute and initView have set before this target is created.
 */
package com.callano.pedometer.activity.active.route;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.frank.androidlib.widget.CircleImageView;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callano.pedometer.R;
import com.callano.pedometer.common.UserDataCacheManager;

class MarkerIconTarget extends SimpleTarget<Bitmap> {
    final RouteActiveDetailActivity activity;

    MarkerIconTarget(RouteActiveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        MarkerOptions options = new MarkerOptions();
        // The current latitude and longitude come from the loaded detail item; this is the same
        // point that drawRoute appends to the end of the walked polyline.
        options.position(new LatLng(activity.routeActiveDetailItem.curLatitude, activity.routeActiveDetailItem.curLongitude));
        options.draggable(true);
        // The layout is inflated with no parent because it is never put on screen. It only serves
        // as the source of the marker icon.
        View view = ((Activity) activity.mContext).getLayoutInflater().inflate(R.layout.layout_user_marker, null);
        CircleImageView civ = view.findViewById(R.id.layout_user_marker_civ_img);
        civ.setImageBitmap(resource);
        TextView tv = view.findViewById(R.id.layout_user_marker_tv_userName);
        // An empty or null nickname falls back to the fixed label, so the marker always carries a
        // name.
        tv.setText(TextUtils.isEmpty(UserDataCacheManager.getInstance().getUserInfo().nickname) ? "我自己" : UserDataCacheManager.getInstance().getUserInfo().nickname);
        // The filled view is turned into the icon here, so all view setup has to be done before
        // this call.
        options.icon(BitmapDescriptorFactory.fromView(view));
        activity.aMap.addMarker(options);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(activity.routeActiveDetailItem.curLatitude, activity.routeActiveDetailItem.curLongitude));
        options.draggable(true);
        View view = ((Activity) activity.mContext).getLayoutInflater().inflate(R.layout.layout_user_marker, null);
        // No bitmap is given on failure, so the avatar view keeps whatever image the layout itself
        // declares.
        TextView tv = view.findViewById(R.id.layout_user_marker_tv_userName);
        tv.setText(TextUtils.isEmpty(UserDataCacheManager.getInstance().getUserInfo().nickname) ? "我自己" : UserDataCacheManager.getInstance().getUserInfo().nickname);
        options.icon(BitmapDescriptorFactory.fromView(view));
        activity.aMap.addMarker(options);
    }
}
