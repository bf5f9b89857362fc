/*
 * Shows one medal passed whole in the intent, with the category title beside it. The picture goes
 * through the static showPicture helper. The received flag sets both the status text and whether
 * the picture is dimmed. A missing medal extra is treated as not received.
 */
package com.callano.pedometer.activity.medal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.frank.androidlib.imageloader.CommonImageLoader;
import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;

import com.callano.pedometer.R;
import com.callano.pedometer.entity.MedalItem;

/**
 * One medal from the medal wall: its picture, name, category (the title passed in) and whether it
 * is received.
 */
public class MedalDetailActivity extends AbsTemplateActivity {
    public static final String MEDAL_ITEM = "medalItem";
    public static final String TITLE = "title";

    @BindView(R.id.activity_medal_detail_iv_medal)
    ImageView ivMedal;
    @BindView(R.id.activity_medal_detail_tv_title)
    TextView tvTitle;
    @BindView(R.id.activity_medal_detail_tv_name)
    TextView tvName;
    @BindView(R.id.activity_medal_detail_tv_status)
    TextView tvStatus;

    public static void startAct(Context context, MedalItem medalItem, String title) {
        Intent intent = new Intent(context, MedalDetailActivity.class);
        intent.putExtra(MEDAL_ITEM, medalItem);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    /** The medal's picture, if it has one, in the view. */
    public static void showPicture(MedalItem medalItem, ImageView view) {
        // An empty picture URL leaves the view's current image untouched; otherwise the default
        // icon stands in while loading and on failure.
        if (!TextUtils.isEmpty(medalItem.picture)) {
            CommonImageLoader.getInstance().load(medalItem.picture).error(R.mipmap.icon_common_defaut)
                    .placeholder(R.mipmap.icon_common_defaut).into(view);
        }
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("勋章详情");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.activity_medal_detail;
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
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText(getIntent().getStringExtra(TITLE));
        MedalItem medalItem = (MedalItem) getIntent().getSerializableExtra(MEDAL_ITEM);
        // With no medal extra, received is false, so the page still shows the unreceived state.
        boolean received = medalItem != null && medalItem.isReceived;
        if (medalItem != null) {
            showPicture(medalItem, ivMedal);
            tvName.setText(medalItem.name);
        }
        // Unreceived medals are drawn at 40% opacity and received ones at full: isReceived false
        // gives alpha 0.4 and "未获得".
        ivMedal.setAlpha(received ? 1f : 0.4f);
        tvStatus.setText(received ? "已获得" : "未获得");
    }

    @Override
    protected void initData() {
    }
}
