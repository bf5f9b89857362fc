/*
 * Fills an editable form from the cached UserInfo and, on save, sends the five text fields to
 * updateUserInfo. The reply becomes the new cache and is broadcast on RxBus, so other screens can
 * refresh. The step switch works apart from the form: it flips a cached flag and posts a start or
 * stop message at once, without any server call. The avatar and ID are shown but not sent.
 */
package com.callano.pedometer.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.imageloader.CommonImageLoader;
import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;
import cn.frank.androidlib.utils.ToastUtil;
import cn.frank.androidlib.widget.CircleImageView;

import com.callano.pedometer.R;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.UserInfo;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.hwangjr.rxbus.RxBus;

/**
 * The signed-in user's settings: nickname, province, city, height and weight saved at the server
 * (then USER_DATA_UPDATE), and the step-counting service switch (UPDATE_NOTIFY_SERVICES).
 */
public class UserSetActivity extends AbsTemplateActivity {

    @BindView(R.id.activity_user_set_iv_head)
    CircleImageView ivHead;
    @BindView(R.id.activity_user_set_et_nickname)
    EditText etNickname;
    @BindView(R.id.activity_user_set_tv_id)
    TextView tvId;
    @BindView(R.id.activity_user_set_et_province)
    EditText etProvince;
    @BindView(R.id.activity_user_set_et_city)
    EditText etCity;
    @BindView(R.id.activity_user_set_et_height)
    EditText etHeight;
    @BindView(R.id.activity_user_set_et_weight)
    EditText etWeight;
    @BindView(R.id.activity_user_set_sw_step)
    Switch swStep;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, UserSetActivity.class));
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("个人资料");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.activity_user_set;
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
        // The switch is restored before its listener is attached, so showing the saved state
        // neither rewrites the flag nor posts to RxBus.
        swStep.setChecked(UserDataCacheManager.getInstance().getNotify());
        // Set up ahead of the user check below, so the switch works even when no user is cached.
        swStep.setOnCheckedChangeListener((button, on) -> {
            UserDataCacheManager.getInstance().setNotify(on);
            RxBus.get().post("UPDATE_NOTIFY_SERVICES", on ? "start" : "stop");
        });
        UserInfo userInfo = UserDataCacheManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        // An empty avatar URL skips loading and leaves the layout's own image. A failed load falls
        // back to the default head.
        if (!TextUtils.isEmpty(userInfo.avatarUrl)) {
            CommonImageLoader.getInstance().load(userInfo.avatarUrl)
                    .error(R.mipmap.icon_defaut_head)
                    .placeholder(R.mipmap.icon_defaut_head)
                    .into(ivHead);
        }
        etNickname.setText(userInfo.nickname);
        tvId.setText(String.valueOf(userInfo.id));
        etProvince.setText(userInfo.province);
        etCity.setText(userInfo.city);
        // Height and weight go in as their String.valueOf form, so a double field would show as,
        // for example, "175.0".
        etHeight.setText(String.valueOf(userInfo.height));
        etWeight.setText(String.valueOf(userInfo.weight));
    }

    @Override
    protected void initData() {
    }

    @OnClick(R.id.activity_user_set_tv_save)
    public void onSave() {
        showLoadDialog();
        // All five values go as raw strings; height and weight are not parsed or checked here
        // before sending.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().updateUserInfo(etNickname.getText().toString(), etProvince.getText().toString(),
                etCity.getText().toString(), etHeight.getText().toString(), etWeight.getText().toString()).subscribe(info -> {
            hideLoadDialog();
            // The cache is updated before USER_DATA_UPDATE is posted. A subscriber that reads
            // UserDataCacheManager instead of the event payload therefore already sees the new
            // data.
            UserDataCacheManager.getInstance().saveUserInfo(info);
            RxBus.get().post("USER_DATA_UPDATE", info);
            ToastUtil.showMidleToast("保存成功");
            finish();
        }, e -> {
            hideLoadDialog();
            ToastUtil.showMidleToast(e.getMessage());
        }));
    }
}
