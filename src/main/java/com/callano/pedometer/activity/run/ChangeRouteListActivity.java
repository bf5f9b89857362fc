/*
 * Loads the run routes from the encrypted Retrofit wrapper and shows them in a vertical
 * RecyclerView, with the template title bar hidden in favour of the layout's own back icon.
 * initView gives the adapter the activity's single sportRouteItems list before any data exists,
 * and initData then starts the request. The success handler refills that same list in place and
 * hands it to the adapter again. Both the success and error handlers set the empty-state layout
 * from the list's size. The adapter's two callbacks decide what a row does: its change button
 * posts an RxBus event or just closes, and its body opens the detail screen.
 */
package com.callano.pedometer.activity.run;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.helpImp.CommonTitleBarHelp;

import com.callano.pedometer.R;
import com.callano.pedometer.adapter.run.RunRouteRvAdapter;
import com.callano.pedometer.entity.SportRouteItem;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.widget.view.CustomerToast;
import com.hwangjr.rxbus.RxBus;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's run routes, the current one (lockStatus 2) marked. Change on another route posts
 * "CHANGE_RUN_ROUTE" with its road id, which the run home screen turns into the route switch, and
 * closes this list; a row tap opens the route's detail.
 */
public class ChangeRouteListActivity extends AbsTemplateActivity {

    @BindView(R.id.act_change_route_list_rv)
    RecyclerView rvRoute;
    /**
     * Empty-state layout, shown when the list holds no routes after a load or a failed load.
     */
    @BindView(R.id.act_change_route_list_rl_no)
    RelativeLayout rlNo;

    private CommonTitleBarHelp mCommonTitleBarHelp;
    private RunRouteRvAdapter runRouteRvAdapter;
    /**
     * One list instance owned by the activity. The adapter gets it in initView and again after
     * each load, and the list is cleared and refilled rather than replaced.
     */
    private final List<SportRouteItem> sportRouteItems = new ArrayList<>();

    /**
     * Carries no extras, because the list is fetched from the server in initData.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ChangeRouteListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
        // The base class may hold another kind of title-bar helper. Only a CommonTitleBarHelp is
        // hidden here; otherwise the bar stays as the base built it.
        if (mAbsTitleBarHelp instanceof CommonTitleBarHelp) {
            mCommonTitleBarHelp = (CommonTitleBarHelp) mAbsTitleBarHelp;
        }
        if (mCommonTitleBarHelp != null) {
            mCommonTitleBarHelp.hiddenTitleBar();
        }
    }

    @OnClick(R.id.act_change_route_list_iv_back)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.act_change_route_list_iv_back) {
            finish();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FStatusBarUtil.setTransparentForImageView(this, null);
        rvRoute.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        runRouteRvAdapter = new RunRouteRvAdapter(mContext);
        runRouteRvAdapter.setOnItemClickListener(new RunRouteRvAdapter.OnItemClickListener<SportRouteItem>() {
            @Override
            public void onClickChange(SportRouteItem sportRouteItem, int position) {
                // The current route needs no change.
                if (sportRouteItem.lockStatus != 2) {
                    // The road id is sent as a String payload under the CHANGE_RUN_ROUTE tag, so a
                    // subscriber has to register for that tag with a String argument.
                    RxBus.get().post("CHANGE_RUN_ROUTE", String.valueOf(sportRouteItem.roadId));
                }
                // Runs after either branch, so tapping change on the current route just dismisses
                // the list.
                finish();
            }

            @Override
            public void onClickItem(SportRouteItem sportRouteItem, int position) {
                RunRouteDetailActivity.startActivity(mContext, String.valueOf(sportRouteItem.roadId));
            }
        });
        rvRoute.setAdapter(runRouteRvAdapter);
        // Binds the still-empty list so the adapter has data before the network reply arrives; the
        // reply later refills this same object.
        runRouteRvAdapter.setChangedData(sportRouteItems);
    }

    @Override
    public void initData() {
        getRunRouteList();
    }

    private void getRunRouteList() {
        // The dialog is hidden in both the success and the error consumer, so either outcome of
        // the request dismisses it.
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getRunRouteList().subscribe(new Consumer<ArrayList<SportRouteItem>>() {
            @Override
            public void accept(ArrayList<SportRouteItem> routeItems) throws Exception {
                hideLoadDialog();
                // Clearing first means a null reply leaves an empty list, which shows the
                // empty-state layout instead of stale rows.
                sportRouteItems.clear();
                if (routeItems != null) {
                    sportRouteItems.addAll(routeItems);
                }
                runRouteRvAdapter.setChangedData(sportRouteItems);
                rlNo.setVisibility(sportRouteItems.size() > 0 ? View.GONE : View.VISIBLE);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoadDialog();
                // On failure the list is left as it was, so the empty layout shows only when no
                // routes had been loaded before.
                rlNo.setVisibility(sportRouteItems.size() > 0 ? View.GONE : View.VISIBLE);
                // APIException carries the server's message field; any other throwable falls back
                // to getMessage, which may be null.
                if (throwable instanceof ESRetrofitUtil.APIException) {
                    CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                } else {
                    CustomerToast.showToast(mContext, throwable.getMessage(), false);
                }
            }
        }));
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_change_route_list;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        // There is no presenter: the activity calls the network wrapper directly.
        return null;
    }

    @Override
    protected IView getIView() {
        return null;
    }
}
