/*
 * Centred popup listing the people on a run route, loaded from the route detail request started in
 * onCreate. The RecyclerView and its adapter are set up before the request is subscribed, so the
 * result handler always finds an adapter. The disposable is kept so the close button can cancel a
 * pending request before dismissing and telling the listener. Back and outside touches are
 * disabled, making the close button the only exit.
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
 * Shown when a run route is finished: the people walking the same route. Closing it tells the
 * listener.
 */
public class RRouteToLikePeopleDialogView extends CenterPopupView implements View.OnClickListener {

    @BindView(R.id.dialog_r_route_to_like_people_tv_title)
    TextView tvTitle;
    @BindView(R.id.dialog_r_route_to_like_people_rv)
    RecyclerView recyclerView;
    /**
     * Kept for building the layout manager and the adapter in onCreate.
     */
    private final Context mContext;
    private final String routeId;
    private final String title;
    /**
     * One list instance reused for every response: cleared and refilled, then handed to the
     * adapter.
     */
    private final List<SportRouteUserInfo> peoples = new ArrayList<>();
    private RouteRankingRvAdapter adapter;
    /**
     * Null until onCreate subscribes; held only so a pending request can be cancelled on close.
     */
    private Disposable disposable;
    private ClickListener clickListener;

    public RRouteToLikePeopleDialogView(Context context, String routeId, String title) {
        super(context);
        this.mContext = context;
        this.routeId = routeId;
        this.title = title;
    }

    @OnClick(R.id.dialog_r_route_to_like_people_iv_close)
    @Override
    public void onClick(View v) {
        // Cancelling first stops a late response from filling the adapter of a dialog that is
        // already closing.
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
        // Both disabled so every close passes through onClick, which cancels the request and calls
        // the listener.
        popupInfo.isDismissOnBackPressed = false;
        popupInfo.isDismissOnTouchOutside = false;
        ButterKnife.bind(this);
        tvTitle.setText(title);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        adapter = new RouteRankingRvAdapter(mContext);
        recyclerView.setAdapter(adapter);
        // The request runs each time onCreate runs, after the adapter exists, so accept can always
        // use it.
        disposable = EnpcryptionRetrofitWrapper.getInstance().getRRouteDetailBase(routeId)
                .subscribe(new Consumer<SportRouteItem>() {
                    @Override
                    public void accept(SportRouteItem sportRouteItem) throws Exception {
                        // Clearing first means a response with no user list shows an empty list
                        // instead of stale rows.
                        peoples.clear();
                        if (sportRouteItem.sportRouteUserInfos != null) {
                            peoples.addAll(sportRouteItem.sportRouteUserInfos);
                        }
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
        return R.layout.dialog_r_route_to_like_people;
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onClose();
    }
}
