/*
 * Shows three statistics pages in a ViewPager, with a tab strip above it whose titles are steps,
 * distance and calories. The pages are built lazily. lazyLoad calls initViewPager once the base
 * class's isInit and isVisible flags are set, and isLoad prevents a repeat. initViewPager fills
 * the adapter with StepStaticFragment, MStaticFragment and CalorieStaticFragment. It then calls
 * initViewPagerIndication, which builds the titles and links the indicator to the pager, so swipes
 * and tab taps stay in step. The fragment registers with RxBus in initData and unregisters in
 * onDestroy.
 */
package com.callano.pedometer.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.fragment.AbsTemplateTitleBarFragment;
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
import com.callano.pedometer.fragment.datastaic.CalorieStaticFragment;
import com.callano.pedometer.fragment.datastaic.MStaticFragment;
import com.callano.pedometer.fragment.datastaic.StepStaticFragment;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

public class SportStaticFragment extends AbsTemplateTitleBarFragment {

    /**
     * Set by SportStaticFragment_ViewBinding from the layout. The field is null before binding and
     * again after unbind, so it is only usable between the two.
     */
    @BindView(R.id.frag_sport_static_pager_indicator)
    ViewPagerIndicator mViewPagerIndicator;
    @BindView(R.id.frag_sport_static_vp)
    ViewPager mViewPager;

    /**
     * The title at position i sits above the page at position i of mFragmentList, so the two lists
     * must be filled in the same order.
     */
    private final List<String> mIndicatorList = new ArrayList<>();
    private final List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Null until the first initViewPager call. Its non-null value is the guard that stops pages
     * and titles from being added a second time.
     */
    private AssetsRecordViewPageAdapter assetsRecordViewPageAdapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // This registration pairs with the unregister call in onDestroy.
        RxBus.get().register(this);
    }

    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.frag_sport_static;
    }

    @OnClick({})
    public void onViewClicked(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    protected IView getIView() {
        return null;
    }

    /**
     * No presenter is created for this screen; getIView also returns null.
     */
    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }


    /**
     * 初始化ViewPagerIndicator
     */
    private void initViewPagerIndication() {
        // These titles are appended on every call, so this method relies on initViewPager calling
        // it only once per adapter creation.
        mIndicatorList.add("步数");
        mIndicatorList.add("距离");
        mIndicatorList.add("热量");

        mViewPagerIndicator.setBackgroundResource(R.color.common_color_4A8EF7);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setScrollPivotX(0.65f);
        // Adjust mode spreads the titles across the full width of the indicator instead of letting
        // them scroll.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mIndicatorList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title shows normalColor while its tab is not selected and selectedColor
                // while it is, switching as the pager moves between pages.
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(mIndicatorList.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(Color.parseColor("#DBE6FE"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFF"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is captured per title, so each title jumps the pager to its own
                        // page, and the indicator then follows through ViewPagerHelper.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below, not at the width of
                // the title. dip2px converts dp to pixels for the screen density; for example, 20
                // dp on a density-3 screen gives 60 px.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                // The two different interpolators make the line's leading and trailing edges move
                // at different rates during a swipe, so the line stretches and then shrinks back.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#FFFFFF"));
                return indicator;
            }
        });
        mViewPagerIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection callbacks to the indicator, so the line and
        // title colors track swipes.
        ViewPagerHelper.bind(mViewPagerIndicator, mViewPager);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // Pages and titles are created only on the first call; later calls do nothing.
        if (assetsRecordViewPageAdapter == null) {
            mFragmentList.add(new StepStaticFragment());
            mFragmentList.add(new MStaticFragment());
            mFragmentList.add(new CalorieStaticFragment());
            // The child fragment manager ties the three pages to this fragment's lifecycle, not to
            // the activity's.
            assetsRecordViewPageAdapter = new AssetsRecordViewPageAdapter(getChildFragmentManager(), mFragmentList);
            mViewPager.setAdapter(assetsRecordViewPageAdapter);
            initViewPagerIndication();
        }
    }

    @Override
    protected void lazyLoad() {
        // All three checks are needed. If the fragment becomes visible before its view exists,
        // isInit is still false and nothing happens; a later call after init builds the pages
        // once.
        if (isInit && isVisible && !isLoad) {
            initViewPager();
            // Set only after the pages exist, so a failure inside initViewPager leaves isLoad
            // false.
            isLoad = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregister matches the register call made in initData.
        RxBus.get().unregister(this);
    }
}
