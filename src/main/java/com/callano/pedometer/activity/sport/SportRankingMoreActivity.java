/*
 * Puts two SportRankingMoreFragment pages under two tab titles in a ViewPager. initView fills the
 * fragment and title lists in matching order, sets the pager adapter, and then builds the
 * navigator, whose adapter reads the title list for both the tab count and the labels.
 * ViewPagerHelper binds the strip to the pager, and each tab's click listener moves the pager.
 * initData only sets the header text.
 */
package com.callano.pedometer.activity.sport;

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
import com.callano.pedometer.fragment.step.SportRankingMoreFragment;
import com.callano.pedometer.utils.FStatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole of today's step ranking in two tabs, national and local, as the sport home's
 * ranking shows their tops.
 */
public class SportRankingMoreActivity extends AbsTemplateActivity {

    @BindView(R.id.act_foot_ranking_vpIndicator)
    ViewPagerIndicator viewPagerIndicator;
    @BindView(R.id.act_foot_ranking_vp)
    ViewPager mViewPager;
    @BindView(R.id.act_common_ranking_tv_title)
    TextView tvTitle;

    /** Page i pairs with title i. */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * The navigator adapter reads this list for the tab count and labels, so it needs one entry
     * per fragment, in the same order.
     */
    private final List<String> mIndicatorList = new ArrayList<>();

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SportRankingMoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getChildContentLayoutRes() {
        // The layout has to contain the indicator, pager and title ids bound above.
        return R.layout.act_run_circle_ranking;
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
    protected void initTitleBar() {
        mAbsTitleBarHelp.hiddenTitleBar();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FStatusBarUtil.setTransparentForImageView(this, null);
        // Page 0 gets the location country and page 1 gets city, matching the titles added next.
        mFragmentList.add(newPage("country"));
        mFragmentList.add(newPage("city"));
        mIndicatorList.add("全国");
        mIndicatorList.add("本地");
        // The adapter takes the list as filled here; no pages are added later.
        mViewPager.setAdapter(new AssetsRecordViewPageAdapter(getSupportFragmentManager(), mFragmentList));
        initViewPagerIndication();
    }

    /**
     * The location goes in the arguments Bundle, which the fragment system restores when it
     * recreates the page, unlike a value set through a constructor.
     */
    private static Fragment newPage(String location) {
        SportRankingMoreFragment fragment = new SportRankingMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("location", location);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // Only the header text is set here; all page setup happens in initView.
        tvTitle.setText("今日步数排行榜");
    }

    private void initViewPagerIndication() {
        viewPagerIndicator.setBackgroundResource(R.color.common_color_FFFFFF);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mIndicatorList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new ColorFlipPagerTitleView(context);
                titleView.setText(mIndicatorList.get(index));
                titleView.setTextSize(18);
                titleView.setNormalColor(Color.parseColor("#666666"));
                titleView.setSelectedColor(Color.parseColor("#192126"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tab tap moves the pager; the strip follows pager changes through
                        // ViewPagerHelper.bind.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // dip2px converts dp to pixels for the screen density; for example, 100 dp becomes
                // 300 px at density 3.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 100));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                // The start and end of the line use different interpolators, so its two ends move
                // at different rates while it slides.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#BBF246"));
                return indicator;
            }
        });
        viewPagerIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(viewPagerIndicator, mViewPager);
    }

    @OnClick({R.id.act_foot_ranking_iv_back})
    public void onViewClicked(View view) {
        // Only the back icon is bound, so any call finishes.
        finish();
    }
}
