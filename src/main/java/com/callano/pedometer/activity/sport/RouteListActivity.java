/*
 * Shows every step route from getRouteList in a vertical list, under a header whose text depends
 * on the TYPE extra. The change button sends doAddRoute for the chosen road. Only on a successful
 * reply does it post UPDATE_CUR_ROUTE and finish; on a failure the user stays on the list and sees
 * a toast. Both network calls report errors through the shared showError.
 */
package com.callano.pedometer.activity.sport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;

import com.callano.pedometer.R;
import com.callano.pedometer.adapter.run.RunRouteRvAdapter;
import com.callano.pedometer.entity.RouteGoResp;
import com.callano.pedometer.entity.SportRouteItem;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.widget.view.CustomerToast;
import com.hwangjr.rxbus.RxBus;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * The list of step routes. Extra TYPE: 0 when opened to look at the routes, 1 when the user has to
 * pick a new route (the current one is finished or no longer offered). Changing to a route joins
 * it, which makes it the current route, posts "UPDATE_CUR_ROUTE" and closes the list; a row tap
 * opens the route.
 */
public class RouteListActivity extends AbsTemplateActivity {

    /**
     * Intent extra key, read with getIntExtra, so a missing value counts as 0.
     */
    public static final String TYPE = "type";

    @BindView(R.id.act_route_list_tv_type)
    TextView tvType;
    @BindView(R.id.act_route_list_rv)
    RecyclerView rvRoute;

    /**
     * Built during field initialisation with the activity as its context, before onCreate runs. It
     * receives data only when the route list arrives.
     */
    private final RunRouteRvAdapter adapter = new RunRouteRvAdapter(this);

    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, RouteListActivity.class);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("路线列表");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_route_list;
    }

    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rvRoute.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvRoute.setAdapter(adapter);
        adapter.setOnItemClickListener(new RunRouteRvAdapter.OnItemClickListener<SportRouteItem>() {
            @Override
            public void onClickChange(SportRouteItem sportRouteItem, int position) {
                // Every change tap sends the join request for that road, whatever the row's lock
                // state.
                mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().doAddRoute(String.valueOf(sportRouteItem.roadId))
                        .subscribe(new Consumer<RouteGoResp>() {
                            @Override
                            public void accept(RouteGoResp routeGoResp) throws Exception {
                                // The event carries an empty string, so listeners get only the tag
                                // and no route data.
                                RxBus.get().post("UPDATE_CUR_ROUTE", "");
                                finish();
                            }
                        }, RouteListActivity.this::showError));
            }

            @Override
            public void onClickItem(SportRouteItem sportRouteItem, int position) {
                // A row tap opens the route screen, passing the road id as a String.
                RunRouteActivity.startActivity(mContext, String.valueOf(sportRouteItem.roadId));
            }
        });
    }

    @Override
    protected void initData() {
        int type = getIntent().getIntExtra(TYPE, 0);
        // Any type other than 1, including the default 0, shows the all-routes header.
        tvType.setText(type == 1 ? "请选择新的路线" : "全部路线");
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getRouteList()
                .subscribe(new Consumer<ArrayList<SportRouteItem>>() {
                    @Override
                    public void accept(ArrayList<SportRouteItem> routes) throws Exception {
                        // The reply list goes to the adapter as received; this screen has no
                        // empty-state view.
                        adapter.setChangedData(routes);
                    }
                }, this::showError));
    }

    /**
     * A server APIException shows its message field; any other throwable shows its getMessage
     * text.
     */
    private void showError(Throwable throwable) {
        CustomerToast.showToast(mContext, throwable instanceof ESRetrofitUtil.APIException
                ? ((ESRetrofitUtil.APIException) throwable).message : throwable.getMessage(), false);
    }
}
