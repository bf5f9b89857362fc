/*
 * Shows the weekly ride ranking as two swipeable pages, one with location "country" and one with
 * location "city", under a tab strip with one title per page. initView builds both
 * RideRankingFragment pages and puts them in the ViewPager, then initViewPagerIndication builds
 * the tab strip from mIndicatorList. The titles and pages match by list index, so entry i of
 * mIndicatorList labels entry i of mFragmentList. The activity has no presenter and registers
 * itself on RxBus for its whole lifetime.
 */
package com.callano.pedometer.activity.ride;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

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
import cn.frank.androidlib.widget.viewpagerindicator.ext.ColorFlipPagerTitleView;
import cn.frank.androidlib.widget.viwpager.AssetsRecordViewPageAdapter;

import com.callano.pedometer.R;
import com.callano.pedometer.fragment.ride.RideRankingFragment;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.hwangjr.rxbus.RxBus;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the two ranking pages; the views are injected by ButterKnife from act_foot_ranking before
 * initView runs.
 */
public class RideRankingActivity extends AbsTemplateActivity {
    @BindView(R.id.act_foot_ranking_vpIndicator)
    ViewPagerIndicator viewPagerIndicator;
    @BindView(R.id.act_foot_ranking_vp)
    ViewPager mViewPager;
    /**
     * Pages in display order: index 0 is the country ranking and index 1 the city ranking,
     * matching the titles in mIndicatorList.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private AssetsRecordViewPageAdapter assetsRecordViewPageAdapter;

    /**
     * Tab titles, filled in initViewPagerIndication; the tab count is this list's size, so it must
     * stay the same length as mFragmentList.
     */
    private final List<String> mIndicatorList = new ArrayList<>();


    /**
     * Needs no extras, because both pages get their arguments in initView.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RideRankingActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.act_foot_ranking_iv_back)
    public void onViewClicked(View view) {
        // Only the back button is bound to this handler, so any other id does nothing.
        if (view.getId() == R.id.act_foot_ranking_iv_back) {
            finish();
        }
    }

    @Override
    protected void initView(Bundle bundle) {
        // Registers with RxBus here and unregisters in onDestroy, so the bus does not keep a
        // finished activity.
        RxBus.get().register(this);
        FStatusBarUtil.setTransparentForImageView(this, null);
        // The country page shows the week ranking; each page reads its "location" and "type"
        // arguments from the bundle.
        RideRankingFragment footRankingFragment = new RideRankingFragment();
        Bundle countryBundle = new Bundle();
        countryBundle.putString("location", "country");
        countryBundle.putString("type", "week");
        footRankingFragment.setArguments(countryBundle);
        mFragmentList.add(footRankingFragment);

        // The city page uses the same weekly type and differs only in location.
        RideRankingFragment footRankingFragmentCity = new RideRankingFragment();
        Bundle cityBundle = new Bundle();
        cityBundle.putString("location", "city");
        cityBundle.putString("type", "week");
        footRankingFragmentCity.setArguments(cityBundle);
        mFragmentList.add(footRankingFragmentCity);

        // The adapter shows the fragments in list order, so adding to mFragmentList changes the
        // page order.
        assetsRecordViewPageAdapter = new AssetsRecordViewPageAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(assetsRecordViewPageAdapter);

        initViewPagerIndication();
    }

    /**
     * Each call appends to mIndicatorList, so it must run once; initView is its only caller.
     */
    private void initViewPagerIndication() {
        // The titles are added in the same order as the fragments: country first, then local.
        mIndicatorList.add("全国");
        mIndicatorList.add("本地");
        viewPagerIndicator.setBackgroundResource(R.color.common_color_FFFFFF);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The navigator asks for one title view per entry, so its count follows
                // mIndicatorList.
                return mIndicatorList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each tab blends from the grey normal color to the dark selected color as its
                // page scrolls into place.
                ColorFlipPagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(mIndicatorList.get(index));
                simplePagerTitleView.setTextSize(18f);
                simplePagerTitleView.setWidth(DensityUtil.dp2px(76f));
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#192126"));
                // The listener captures the final index, so tapping the second tab moves the pager
                // to page 1.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // One line indicator, 100dp wide and 2dp high with rounded ends, slides under the
                // selected tab; its start speeds up and its end slows down during the move.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 100));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#BBF246"));
                return indicator;
            }
        });
        viewPagerIndicator.setNavigator(commonNavigator);
        // Binds the pager to the indicator so that swipes and page changes move the tab strip.
        ViewPagerHelper.bind(viewPagerIndicator, mViewPager);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        RxBus.get().unregister(this);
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, so back always closes this screen the same way the back
        // button does.
        finish();
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        // Returns no presenter, and getIView returns null as well; this screen has no presenter
        // layer.
        return null;
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_foot_ranking;
    }

    @Override
    protected IView getIView() {
        return null;
    }
}
