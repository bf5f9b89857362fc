/*
 * Shows a route challenge's ranking from a detail item passed whole in the intent as a
 * Serializable, so no request is made for the header. initData fills the header texts and then
 * mounts a ranking fragment for the same challenge in the page's frame.
 */
package com.callano.pedometer.activity.active.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;

import com.callano.pedometer.R;
import com.callano.pedometer.entity.active.route.RouteActiveDetailItem;
import com.callano.pedometer.fragment.action.RouteActiveRankingIndexFragment;

/**
 * Ranking page of a route challenge. Extra ITEM: the challenge detail, whose name, the user's rank
 * and the finish count head the page; the total ranking tab follows.
 */
public class RouteActiveRankingDetailActivity extends AbsTemplateActivity {

    public static final String ITEM = "routeActiveDetailItem";

    @BindView(R.id.act_route_active_ranking_detail_tv_name)
    TextView tvName;
    @BindView(R.id.act_route_active_ranking_detail_tv_ranking)
    TextView tvRanking;
    @BindView(R.id.act_route_active_ranking_detail_tv_finish)
    TextView tvFinish;

    public static void startActivity(Context context, RouteActiveDetailItem item) {
        Intent intent = new Intent(context, RouteActiveRankingDetailActivity.class);
        intent.putExtra(ITEM, item);
        context.startActivity(intent);
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("挑战排行榜");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_route_active_ranking_detail;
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
    }

    @Override
    protected void initData() {
        // With no ITEM extra the method returns before touching the views or adding the fragment,
        // so the page keeps its layout defaults.
        RouteActiveDetailItem item = (RouteActiveDetailItem) getIntent().getSerializableExtra(ITEM);
        if (item == null) {
            return;
        }
        tvName.setText(item.name);
        // For example, curTotalRanking 3 gives "我的排名：第3名", and totalFinishPeople 120 gives
        // "已有120人完成挑战".
        tvRanking.setText("我的排名：第" + item.curTotalRanking + "名");
        tvFinish.setText("已有" + item.totalFinishPeople + "人完成挑战");
        RouteActiveRankingIndexFragment fragment = new RouteActiveRankingIndexFragment();
        Bundle bundle = new Bundle();
        // The fragment gets the challenge id as a string under "activeId" and the int "type"; 1 is
        // passed here.
        bundle.putString("activeId", String.valueOf(item.id));
        bundle.putInt("type", 1);
        fragment.setArguments(bundle);
        // replace rather than add, so the container holds only this fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.act_route_active_ranking_detail_fl_ranking, fragment)
                .commit();
    }
}
