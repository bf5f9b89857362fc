/*
 * Hosts SportStaticFragment in a full-screen layout with the title bar hidden and a transparent
 * status bar; the back icon is the only control of its own and it closes the screen.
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
import com.callano.pedometer.fragment.SportStaticFragment;
import com.callano.pedometer.utils.FStatusBarUtil;

/**
 * The step statistics screen: hosts the statistics pages (steps, distance, calories) of
 * SportStaticFragment. The "type" extra says which statistics were asked for; 0, the only caller's
 * value, is the step statistics, which the pages start on.
 */
public class SportStaticRecordActivity extends AbsTemplateActivity {

    /**
     * Callers pass the wanted statistics as an int, which is put into the "type" extra; this class
     * never reads it back itself.
     */
    public static void startAct(Context context, int type) {
        Intent intent = new Intent(context, SportStaticRecordActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_sport_static_record;
    }

    @Override
    protected IView getIView() {
        // The screen has no presenter, so it supplies neither a view contract nor a presenter to
        // the base class.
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
        // Adds the fragment only on a fresh start, because after a recreation the fragment manager
        // restores the fragment it already holds, and adding again would stack a second copy in
        // the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.act_sport_static_record_fl_container, new SportStaticFragment())
                    .commit();
        }
    }

    @Override
    protected void initData() {
    }

    @OnClick({R.id.act_sport_static_record_iv_back})
    public void onViewClicked(View view) {
        // The back icon is the only bound view, so no id check is needed.
        finish();
    }
}
