/*
 * Shows a two-page ranking screen: a ViewPager holds two WaterRankingFragment pages, and a tab
 * strip above it has matching titles and an underline that follows the pager. initView builds the
 * fragments and the adapter first, then calls initViewPagerIndication, which fills the tab titles
 * and binds the strip to the pager. The activity registers with RxBus in initView and unregisters
 * in onDestroy. Tapping the back image or pressing back closes the screen.
 */
package com.callano.pedometer.activity.water;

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
import com.callano.pedometer.fragment.water.WaterRankingFragment;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.hwangjr.rxbus.RxBus;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class WaterRankingActivity extends AbsTemplateActivity {

    /**
     * The three view fields are filled by id from the act_run_circle_ranking layout through the
     * binding class, and they are in place before initView and initData use them.
     */
    @BindView(R.id.act_foot_ranking_vpIndicator)
    ViewPagerIndicator viewPagerIndicator;
    @BindView(R.id.act_foot_ranking_vp)
    ViewPager mViewPager;
    @BindView(R.id.act_common_ranking_tv_title)
    TextView tvTitle;

    private AssetsRecordViewPageAdapter assetsRecordViewPageAdapter;
    /**
     * mFragmentList and mIndicatorList are parallel: index 0 is the country page and its tab, and
     * index 1 is the city page and its tab. Tapping tab i selects pager item i, so new pages must
     * be added to both lists in the same order.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mIndicatorList = new ArrayList<>();

    /**
     * Launches the screen with no extras, since everything it shows is set up in initView.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context, WaterRankingActivity.class);
        context.startActivity(intent);
    }

    @OnClick({R.id.act_foot_ranking_iv_back})
    public void onViewClicked(View view) {
        // The listener is bound to only the back image, and the id check keeps other views from
        // closing the screen if more ids are added to the annotation.
        if (view.getId() == R.id.act_foot_ranking_iv_back) {
            finish();
        }
    }

    @Override
    public void initData() {
        tvTitle.setText("今日喝水排行榜");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_run_circle_ranking;
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        RxBus.get().register(this);
        FStatusBarUtil.setTransparentForImageView(this, null);

        // Both pages use the same fragment class and differ only in their arguments: "country" or
        // "city" under key "location", with "week" under key "type" for both.
        WaterRankingFragment countyFragment = new WaterRankingFragment();
        Bundle countryBundle = new Bundle();
        countryBundle.putString("location", "country");
        countryBundle.putString("type", "week");
        countyFragment.setArguments(countryBundle);
        mFragmentList.add(countyFragment);
        WaterRankingFragment localFragment = new WaterRankingFragment();
        Bundle localBundle = new Bundle();
        localBundle.putString("location", "city");
        localBundle.putString("type", "week");
        localFragment.setArguments(localBundle);
        mFragmentList.add(localFragment);
        // The adapter gets the list in insertion order, so the country fragment is page 0 and the
        // city fragment is page 1.
        assetsRecordViewPageAdapter = new AssetsRecordViewPageAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(assetsRecordViewPageAdapter);
        initViewPagerIndication();
    }

    private void initViewPagerIndication() {
        // The titles are added in the same order as the fragments so each tab matches its page.
        mIndicatorList.add("全国");
        mIndicatorList.add("本地");


        viewPagerIndicator.setBackgroundResource(R.color.common_color_FFFFFF);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from the titles list, not the fragment list, so the two
                // lists must stay the same length.
                return mIndicatorList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(mIndicatorList.get(index));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setWidth(DensityUtil.dp2px(76f));
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#192126"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is captured as a final parameter, so each tab's click selects its
                        // own page; for example, tapping the second tab selects item 1.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 100dp set by setLineWidth, with
                // 2dp height and 2dp corner radius, instead of sizing it to the tab.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 2));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 100));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 2));
                // Separate interpolators for the start and end of the line make its two edges move
                // at different speeds while the pager is swiped.
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(Color.parseColor("#BBF246"));
                return linePagerIndicator;
            }
        });
        viewPagerIndicator.setNavigator(commonNavigator);
        // Binding links the pager's scroll and selection to the strip so the underline and title
        // colours follow swipes as well as tab taps.
        ViewPagerHelper.bind(viewPagerIndicator, mViewPager);
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView so the bus holds no reference to a destroyed
        // activity.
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
        finish();
    }
}
