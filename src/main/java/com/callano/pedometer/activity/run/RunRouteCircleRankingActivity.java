/*
 * Shows the completion leaderboard for one route, taken from the launching intent, as two pages
 * with a tab strip. startActivity stores a SportRouteItem under "item". initView reads it back,
 * puts its title in the header and passes its roadId as the "routeId" argument to two
 * RunCircleRankingFragment pages that differ only in "location". initViewPagerIndication then adds
 * tab labels in page order and links tabs and pager both ways. RxBus registration in initView is
 * paired with unregistration in onDestroy.
 */
package com.callano.pedometer.activity.run;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.widget.viewpagerindicator.ViewPagerHelper;
import cn.frank.androidlib.widget.viewpagerindicator.ViewPagerIndicator;
import cn.frank.androidlib.widget.viewpagerindicator.buildins.UIUtil;
import cn.frank.androidlib.widget.viewpagerindicator.buildins.commonnavigator.CommonNavigator;
import cn.frank.androidlib.widget.viewpagerindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import cn.frank.androidlib.widget.viewpagerindicator.buildins.commonnavigator.abs.IPagerIndicator;
import cn.frank.androidlib.widget.viewpagerindicator.buildins.commonnavigator.abs.IPagerTitleView;
import cn.frank.androidlib.widget.viewpagerindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import cn.frank.androidlib.widget.viewpagerindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import cn.frank.androidlib.widget.viewpagerindicator.ext.ColorFlipPagerTitleView;
import cn.frank.androidlib.widget.viwpager.AssetsRecordViewPageAdapter;

import com.callano.pedometer.R;
import com.callano.pedometer.entity.SportRouteItem;
import com.callano.pedometer.fragment.run.RunCircleRankingFragment;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.hwangjr.rxbus.RxBus;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class RunRouteCircleRankingActivity extends AbsTemplateActivity {

    @BindView(R.id.act_common_ranking_tv_title)
    TextView tvTitle;
    @BindView(R.id.act_foot_ranking_vp)
    ViewPager mViewPager;
    @BindView(R.id.act_foot_ranking_vpIndicator)
    ViewPagerIndicator viewPagerIndicator;

    private AssetsRecordViewPageAdapter assetsRecordViewPageAdapter;
    /**
     * Page list. Its order must match mIndicatorList, whose entry at each index labels the page at
     * the same index.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mIndicatorList = new ArrayList<>();
    /**
     * Set once in initView from the intent extra; it is null before that.
     */
    private SportRouteItem sportRouteItem;


    /**
     * value must be non-null, because initView reads its title and roadId without a check.
     */
    public static void startActivity(Context context, SportRouteItem value) {
        Intent intent = new Intent(context, RunRouteCircleRankingActivity.class);
        intent.putExtra("item", value);
        context.startActivity(intent);
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_run_circle_ranking;
    }


    @Override
    protected IView getIView() {
        return null;
    }

    /**
     * Left empty: the title depends on the route item, so it is set in initView.
     */
    @Override
    public void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy. Keep both so the bus does not keep holding this
        // activity.
        RxBus.get().register(this);
        FStatusBarUtil.setTransparentForImageView(this, null);

        // Reads back the object stored under the same "item" key. If the extra is missing, this
        // gives null and the next line throws NullPointerException.
        this.sportRouteItem = (SportRouteItem) getIntent().getSerializableExtra("item");
        // The header is the route's title followed by a fixed suffix.
        tvTitle.setText(sportRouteItem.title + "完成排行榜");

        RunCircleRankingFragment runCircleRankingFragment = new RunCircleRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("location", "country");
        bundle.putString("type", "week");
        // String.valueOf gives roadId's text form, so a numeric id such as 42 is passed as "42".
        // Both pages get the same routeId and type "week".
        bundle.putString("routeId", String.valueOf(sportRouteItem.roadId));
        runCircleRankingFragment.setArguments(bundle);
        mFragmentList.add(runCircleRankingFragment);

        // Second page, built with a new fragment and Bundle. Only location changes, from "country"
        // to "city".
        runCircleRankingFragment = new RunCircleRankingFragment();
        bundle = new Bundle();
        bundle.putString("location", "city");
        bundle.putString("type", "week");
        bundle.putString("routeId", String.valueOf(sportRouteItem.roadId));
        runCircleRankingFragment.setArguments(bundle);
        mFragmentList.add(runCircleRankingFragment);

        assetsRecordViewPageAdapter = new AssetsRecordViewPageAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(assetsRecordViewPageAdapter);

        // Runs after the pager has its adapter, so tabs and pages are set up together.
        initViewPagerIndication();
    }


    private void initViewPagerIndication() {

        // Label order matches page order: the first label is over the "country" page and the
        // second over the "city" page.
        mIndicatorList.add("全国");
        mIndicatorList.add("本地");

        viewPagerIndicator.setBackgroundResource(R.color.common_color_FFFFFF);

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from the labels, so it stays equal to the page count only
                // while both lists grow together.
                return mIndicatorList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView colorFlipPagerTitleView = new ColorFlipPagerTitleView(context);
                colorFlipPagerTitleView.setText(mIndicatorList.get(index));
                colorFlipPagerTitleView.setTextSize(18);
                colorFlipPagerTitleView.setWidth(DensityUtil.dp2px(76));
                colorFlipPagerTitleView.setNormalColor(Color.parseColor("#666666"));
                colorFlipPagerTitleView.setSelectedColor(Color.parseColor("#192126"));
                colorFlipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorFlipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The line is 100 dp wide in MODE_EXACTLY, 2 dp high with a 2 dp radius, with
                // separate start and end interpolators.
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 2));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 100));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 2));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(Color.parseColor("#BBF246"));
                return linePagerIndicator;
            }
        });
        viewPagerIndicator.setNavigator(commonNavigator);
        // Links the indicator to pager scrolling; with the tab clicks above, the tabs and pages
        // stay in step.
        ViewPagerHelper.bind(viewPagerIndicator, mViewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super.onBackPressed.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @OnClick({R.id.act_foot_ranking_iv_back})
    public void onViewClicked(View view) {
        // Only the back button's id is acted on; any other id passes through with no effect.
        switch (view.getId()) {
            case R.id.act_foot_ranking_iv_back:
                RunRouteCircleRankingActivity.this.finish();
                break;
        }
    }
}
