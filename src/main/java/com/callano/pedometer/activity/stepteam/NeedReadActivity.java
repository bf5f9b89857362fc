/*
 * A full-screen text page with the title bar hidden and a transparent status bar. Its title and
 * body come only from the launching intent, and the back icon closes it.
 */
package com.callano.pedometer.activity.stepteam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;

import com.callano.pedometer.R;
import com.callano.pedometer.utils.FStatusBarUtil;

/**
 * Shows a text under a title, both given by the caller ("title" and "content" extras), such as
 * the step team's must-read.
 */
public class NeedReadActivity extends AbsTemplateActivity {

    @BindView(R.id.act_need_read_tv_title)
    TextView tvTitle;
    @BindView(R.id.act_need_read_tv_content)
    TextView tvContent;

    /**
     * Any caller can show its own title and text, because both travel as intent extras rather than
     * being loaded here.
     */
    public static void startActivity(Context context, String title, String content) {
        Intent intent = new Intent(context, NeedReadActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_need_read;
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
    }

    @Override
    protected void initData() {
        // Filled in initData from the intent. A missing extra makes getStringExtra return null,
        // and the TextView then shows nothing.
        tvTitle.setText(getIntent().getStringExtra("title"));
        tvContent.setText(getIntent().getStringExtra("content"));
    }

    @OnClick({R.id.act_need_read_iv_back})
    public void onViewClicked(View view) {
        finish();
    }
}
