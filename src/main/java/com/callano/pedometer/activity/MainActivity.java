/*
 * Hosts the five main tabs (steps, sport, action, team and mine) as fragments in a pager that does
 * not swipe, switched by a row of bottom tab views. The tab views and the fragment list share one
 * order, so a tab's position in mTabs is also its page index. selectTab is the one place that
 * keeps the highlighted tab and the visible page in step, both on first display and on each tap.
 * No presenter is used.
 */
package com.callano.pedometer.activity;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateMActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.widget.NoScrollViewPager;
import cn.frank.androidlib.widget.viwpager.MainViewPagerAdapter;

import com.callano.pedometer.R;
import com.callano.pedometer.fragment.ActionFragment;
import com.callano.pedometer.fragment.NMineFragment;
import com.callano.pedometer.fragment.NStepFragment;
import com.callano.pedometer.fragment.SportIndexFragment;
import com.callano.pedometer.fragment.stepteam.StepTeamFragment;
import com.callano.pedometer.utils.FStatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab screen the splash opens: the five tabs' fragments in a pager that does not swipe, under
 * a bottom bar that switches them.
 */
public class MainActivity extends AbsTemplateMActivity {

    @BindView(R.id.act_main_vp)
    NoScrollViewPager mViewPager;
    /**
     * The id order here must match the fragment order in initView, because onTabClicked turns a
     * clicked view into a page index by its position in this list.
     */
    @BindViews({R.id.act_main_tab_step, R.id.act_main_tab_sport, R.id.act_main_tab_action, R.id.act_main_tab_team, R.id.act_main_tab_mine})
    List<TextView> mTabs;

    private List<Fragment> mFragmentList;

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.activity_main;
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
    protected void initTitleBar() {
        mAbsTitleBarHelp.hiddenTitleBar();
    }

    @Override
    protected void initView() {
        FStatusBarUtil.setTransparentForImageView(this, null);
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new NStepFragment());
        mFragmentList.add(new SportIndexFragment());
        mFragmentList.add(new ActionFragment());
        mFragmentList.add(new StepTeamFragment());
        mFragmentList.add(new NMineFragment());
        mViewPager.setNoScroll(true);
        // With five pages, a limit of 4 keeps every fragment attached at once, so switching tabs
        // does not recreate a fragment.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(new MainViewPagerAdapter(getSupportFragmentManager(), mFragmentList));
        selectTab(0);
    }

    @Override
    protected void initData() {
    }

    @OnClick({R.id.act_main_tab_step, R.id.act_main_tab_sport, R.id.act_main_tab_action, R.id.act_main_tab_team, R.id.act_main_tab_mine})
    public void onTabClicked(View view) {
        selectTab(mTabs.indexOf(view));
    }

    /**
     * Only the tab at index is marked selected and coloured 4A8EF7; the rest are greyed. The pager
     * then jumps to that page without animation, so index 3 highlights the team tab and shows
     * StepTeamFragment.
     */
    private void selectTab(int index) {
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == index);
            mTabs.get(i).setTextColor(getResources().getColor(i == index ? R.color.common_color_4A8EF7 : R.color.common_color_777777));
        }
        mViewPager.setCurrentItem(index, false);
    }
}
