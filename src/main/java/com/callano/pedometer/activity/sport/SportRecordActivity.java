/*
 * Shows four record pages in a ViewPager under a tab strip and opens on the page given by the
 * "tab" extra. initView builds the fragment and title lists in the same order, sets the pager
 * adapter and builds the navigator. initData checks the extra against the filled fragment list, so
 * it depends on initView having run first. The navigator adapter takes tab labels from the title
 * list, and ViewPagerHelper binds the strip to the pager so both move together.
 */
package com.callano.pedometer.activity.sport;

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
import cn.frank.androidlib.titlebar.helpImp.CommonTitleBarHelp;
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
import com.callano.pedometer.fragment.ride.RideRecordFragment;
import com.callano.pedometer.fragment.run.RunRecordFragment;
import com.callano.pedometer.fragment.sport.SportRecordInfoFragment;
import com.callano.pedometer.utils.FStatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's sport records in four tabs: 0 steps, 1 run, 2 ride, 3 fitness. The "tab" extra picks
 * the page shown first.
 */
public class SportRecordActivity extends AbsTemplateActivity {

    @BindView(R.id.act_sport_record_vpIndicator)
    ViewPagerIndicator viewPagerIndicator;
    @BindView(R.id.act_sport_record_vp)
    ViewPager mViewPager;

    /**
     * Set only when the base helper is a CommonTitleBarHelp; otherwise it stays null and the title
     * bar is left showing.
     */
    private CommonTitleBarHelp mCommonTitleBarHelp;
    private AssetsRecordViewPageAdapter assetsRecordViewPageAdapter;
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mIndicatorList = new ArrayList<>();

    /**
     * tab is the page index; values outside 0 to 3 fall back to page 0 in initData.
     */
    public static void startAct(Context context, int tab) {
        Intent intent = new Intent(context, SportRecordActivity.class);
        intent.putExtra("tab", tab);
        context.startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
        if (mAbsTitleBarHelp instanceof CommonTitleBarHelp) {
            mCommonTitleBarHelp = (CommonTitleBarHelp) mAbsTitleBarHelp;
        }
        if (mCommonTitleBarHelp != null) {
            mCommonTitleBarHelp.hiddenTitleBar();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FStatusBarUtil.setTransparentForImageView(this, null);

        // Page order must match the labels in initViewPagerIndication and the tab numbers callers
        // pass.
        mFragmentList.add(SportRecordInfoFragment.newInstance(0));
        mFragmentList.add(new RunRecordFragment());
        mFragmentList.add(new RideRecordFragment());
        // Steps and fitness share one fragment class and are told apart by the index passed to
        // newInstance, 0 or 3, which matches their tab positions.
        mFragmentList.add(SportRecordInfoFragment.newInstance(3));
        mIndicatorList.add("步数");
        mIndicatorList.add("跑步");
        mIndicatorList.add("骑行");
        mIndicatorList.add("健身");

        // The adapter receives the complete list once; no pages are added later.
        assetsRecordViewPageAdapter = new AssetsRecordViewPageAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(assetsRecordViewPageAdapter);
        initViewPagerIndication();
    }

    @Override
    public void initData() {
        int tab = getIntent().getIntExtra("tab", 0);
        // An out-of-range tab, such as 7 or -1, becomes page 0 instead of being passed to the
        // pager.
        if (tab < 0 || tab >= mFragmentList.size()) {
            tab = 0;
        }
        // Runs after initView has set the adapter, so the pager can move straight to the requested
        // page.
        mViewPager.setCurrentItem(tab);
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
                titleView.setTextSize(16);
                titleView.setNormalColor(Color.parseColor("#666666"));
                titleView.setSelectedColor(Color.parseColor("#192126"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tab tap moves the pager; the strip tracks pager changes through
                        // ViewPagerHelper.bind.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 2));
                // dip2px turns the 40 dp width into pixels for this density, for example 120 px at
                // density 3.
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 40));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 2));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(Color.parseColor("#BBF246"));
                return linePagerIndicator;
            }
        });
        viewPagerIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(viewPagerIndicator, mViewPager);
    }

    @OnClick(R.id.act_sport_record_iv_back)
    public void onViewClicked(View view) {
        // Only the back icon is bound to this handler, so the id check always passes.
        if (view.getId() == R.id.act_sport_record_iv_back) {
            finish();
        }
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_sport_record;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        // There is no presenter; the pages load their own content.
        return null;
    }

    @Override
    protected IView getIView() {
        return null;
    }
}
