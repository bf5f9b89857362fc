package com.callano.pedometer.widget.dialog;

import android.content.Context;

import com.callano.pedometer.entity.SportRouteItem;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;

import io.reactivex.Observable;

/**
 * The walkers on a run route ("同行人"), farthest first. Same list as the step-route dialog, read
 * from the run route's detail.
 */
public class RRouteRankingDialogView extends RouteRankingDialogView {

    public RRouteRankingDialogView(Context context, String title, String routeId) {
        super(context, title, routeId);
    }

    @Override
    protected Observable<SportRouteItem> loadRoute(String routeId) {
        return EnpcryptionRetrofitWrapper.getInstance().getRRouteDetailBase(routeId);
    }
}
