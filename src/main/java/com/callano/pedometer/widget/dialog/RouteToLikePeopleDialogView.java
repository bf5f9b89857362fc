/*
 * Centered popup that shows a route title and the people on that route, loaded from the route
 * detail when the popup is created. It cannot be dragged, and back press and outside taps do not
 * close it. The close button disposes the pending load, dismisses the popup, then calls
 * ClickListener.onClose. The people are listed in the order the response gives them, through the
 * same adapter type as the ranking dialog.
 */
package com.callano.pedometer.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callano.pedometer.R;
import com.callano.pedometer.adapter.RouteRankingRvAdapter;
import com.callano.pedometer.entity.SportRouteItem;
import com.callano.pedometer.entity.SportRouteUserInfo;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.lxj.xpopup.core.CenterPopupView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown when a step route is finished: the route's title above the people walking the same
 * route, whom the user can go and like. Only the close button dismisses it, and closing hands on
 * to the ClickListener.
 */
public class RouteToLikePeopleDialogView extends CenterPopupView {

    @BindView(R.id.dialog_route_to_like_people_rv_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.dialog_route_to_like_people_tv_title)
    TextView tvTitle;

    private final Context mContext;
    private final String routeId;
    private final String title;
    /**
     * Reused for each load: it is cleared, refilled and handed to the adapter again.
     */
    private final List<SportRouteUserInfo> peoples = new ArrayList<>();
    private RouteRankingRvAdapter adapter;
    private Disposable disposable;
    private ClickListener clickListener;

    public RouteToLikePeopleDialogView(Context context, String routeId, String title) {
        super(context);
        this.mContext = context;
        this.routeId = routeId;
        this.title = title;
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @OnClick(R.id.dialog_route_to_like_people_iv_close)
    public void onClick(View v) {
        // Cancelling the request first stops its success callback from writing to the adapter once
        // the popup is closing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        dismiss();
        if (clickListener != null) {
            clickListener.onClose();
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Drag, back and outside taps are all off, so a close made by the user goes through the
        // close button and reaches onClose.
        popupInfo.enableDrag = false;
        popupInfo.isDismissOnBackPressed = false;
        popupInfo.isDismissOnTouchOutside = false;
        ButterKnife.bind(this);
        tvTitle.setText(title);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        adapter = new RouteRankingRvAdapter(mContext);
        recyclerView.setAdapter(adapter);
        // A failed load leaves the list empty; the dialog still closes normally.
        disposable = EnpcryptionRetrofitWrapper.getInstance().getRouteDetailBase(routeId)
                .subscribe(new Consumer<SportRouteItem>() {
                    @Override
                    public void accept(SportRouteItem sportRouteItem) throws Exception {
                        peoples.clear();
                        if (sportRouteItem.sportRouteUserInfos != null) {
                            peoples.addAll(sportRouteItem.sportRouteUserInfos);
                        }
                        // No sort is applied and no empty-state view is toggled here; an empty
                        // result shows an empty list.
                        adapter.setChangedData(peoples);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_route_to_like_people;
    }

    public interface ClickListener {
        void onClose();
    }
}
