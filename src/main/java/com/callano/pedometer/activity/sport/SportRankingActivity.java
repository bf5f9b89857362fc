/*
 * Hosts one SportRankingMoreFragment, created without arguments, in the layout's container behind
 * a hidden title bar with its own back icon; initData loads nothing.
 */
package com.callano.pedometer.activity.sport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;

import com.callano.pedometer.R;
import com.callano.pedometer.fragment.step.SportRankingMoreFragment;
import com.callano.pedometer.utils.FStatusBarUtil;

/**
 * Today's whole step ranking, opened from the step home's "today ranking" and "look all".
 */
public class SportRankingActivity extends AbsTemplateActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SportRankingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_sport_ranking;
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
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.act_sport_ranking_fl_container, new SportRankingMoreFragment())
                    .commit();
        }
    }

    @Override
    protected void initData() {
    }

    @OnClick({R.id.act_sport_ranking_iv_back})
    public void onViewClicked(View view) {
        // Only the back icon is bound, so any call finishes.
        finish();
    }
}
