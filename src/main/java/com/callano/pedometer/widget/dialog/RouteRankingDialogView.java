/*
 * Centered popup listing the walkers of one route, sorted by cumulative distance with the farthest
 * first. onCreate binds the views, attaches an adapter to the shared rankingItems list and
 * subscribes to loadRoute. The success callback refills and sorts that list. Success and failure
 * both end in showList, which shows either the list or the no-data text. The close button disposes
 * the pending request before dismissing, and loadRoute is protected so a subclass can supply the
 * route another way.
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

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The walkers on a step route ("同行人"), farthest first. The list comes from the route's detail
 * without its points.
 */
public class RouteRankingDialogView extends CenterPopupView implements View.OnClickListener {

    @BindView(R.id.dialog_route_ranking_tv_title)
    TextView tvTitle;
    @BindView(R.id.dialog_route_ranking_rv)
    RecyclerView recyclerView;
    @BindView(R.id.dialog_route_ranking_tv_no)
    TextView tvNo;
    private final Context mContext;
    private final String title;
    private final String routeId;
    /**
     * Single list shared with the adapter: each result clears and refills it in place instead of
     * replacing it.
     */
    private final List<SportRouteUserInfo> rankingItems = new ArrayList<>();
    private RouteRankingRvAdapter adapter;
    private Disposable disposable;

    public RouteRankingDialogView(Context context, String title, String routeId) {
        super(context);
        this.mContext = context;
        this.title = title;
        this.routeId = routeId;
    }

    /**
     * The route detail the walkers are read from.
     */
    protected Observable<SportRouteItem> loadRoute(String routeId) {
        return EnpcryptionRetrofitWrapper.getInstance().getRouteDetailBase(routeId);
    }

    @OnClick(R.id.dialog_route_ranking_iv_close)
    @Override
    public void onClick(View v) {
        // Disposing the subscription keeps a late result from reaching the callbacks after the
        // popup is gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        dismiss();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ButterKnife.bind(this);
        tvTitle.setText(title);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        adapter = new RouteRankingRvAdapter(mContext);
        recyclerView.setAdapter(adapter);
        // Handing over the still-empty list gives the adapter something to draw before the request
        // returns.
        adapter.setChangedData(rankingItems);
        disposable = loadRoute(routeId).subscribe(new Consumer<SportRouteItem>() {
            @Override
            public void accept(SportRouteItem sportRouteItem) throws Exception {
                rankingItems.clear();
                if (sportRouteItem.sportRouteUserInfos != null) {
                    rankingItems.addAll(sportRouteItem.sportRouteUserInfos);
                }
                // Descending order: comparing o2 to o1 puts a walker at 12.5 ahead of one at 3.0.
                // Double.compare also gives every value, NaN included, a consistent place.
                Collections.sort(rankingItems, new Comparator<SportRouteUserInfo>() {
                    @Override
                    public int compare(SportRouteUserInfo o1, SportRouteUserInfo o2) {
                        return Double.compare(o2.cumulateDistance, o1.cumulateDistance);
                    }
                });
                showList();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the list keeps what it held, which is empty on the first load, so the
                // no-data text is shown.
                showList();
            }
        });
    }

    private void showList() {
        adapter.setChangedData(rankingItems);
        // Exactly one of the no-data text and the list is visible after each call.
        tvNo.setVisibility(rankingItems.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(rankingItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_route_ranking;
    }
}
