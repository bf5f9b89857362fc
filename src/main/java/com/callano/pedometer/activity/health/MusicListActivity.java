/*
 * Shows the act_music_list layout under a hidden title bar and a transparent status bar. It loads
 * no data, and its only bound click, the back icon, finishes the screen.
 */
package com.callano.pedometer.activity.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;

import com.callano.pedometer.R;
import com.callano.pedometer.utils.FStatusBarUtil;

/**
 * The relaxing music list opened from the yoga and sleep entries. The app has no music source
 * yet, so the list shows its empty text.
 */
public class MusicListActivity extends AbsTemplateActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MusicListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_music_list;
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
        // The layout carries its own back icon, handled in onViewClicked, in place of the
        // template's title bar.
        mAbsTitleBarHelp.hiddenTitleBar();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FStatusBarUtil.setTransparentForImageView(this, null);
    }

    @Override
    protected void initData() {
    }

    /**
     * Only the back icon is bound, so the view argument needs no check.
     */
    @OnClick({R.id.act_music_list_iv_back})
    public void onViewClicked(View view) {
        finish();
    }
}
