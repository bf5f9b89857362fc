/*
 * Shows the signed-in user's weight, height and a BMI worked out from them. All three are read
 * once from UserDataCacheManager when the view is set up; nothing is fetched from the server and
 * no presenter is used.
 */
package com.callano.pedometer.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;

import com.callano.pedometer.R;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.UserInfo;
import com.callano.pedometer.utils.CalcUtils;

/**
 * Body data: the cached weight, height and BMI, opened from the sport data screen.
 */
public class BodyDataActivity extends AbsTemplateActivity {

    @BindView(R.id.activity_body_data_tv_weight)
    TextView tvWeight;
    @BindView(R.id.activity_body_data_tv_height)
    TextView tvHeight;
    @BindView(R.id.activity_body_data_tv_bmi)
    TextView tvBmi;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, BodyDataActivity.class));
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("身体数据");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.activity_body_data;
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
        UserInfo userInfo = UserDataCacheManager.getInstance().getUserInfo();
        // With no cached user the three text views keep whatever the layout gives them.
        if (userInfo == null) {
            return;
        }
        tvWeight.setText(String.valueOf(userInfo.weight));
        tvHeight.setText(String.valueOf(userInfo.height));
        // Height is taken in centimetres and turned into metres: weight 70 and height 175 give 70
        // / (1.75 × 1.75) ≈ 22.86, which CalcUtils.getTwoPoint turns into the shown text. The 100d
        // literal makes the whole expression double, so whatever numeric type the fields have,
        // integer division cannot cut the result down.
        tvBmi.setText(CalcUtils.getTwoPoint(userInfo.weight / (userInfo.height / 100d * userInfo.height / 100d)));
    }

    @Override
    protected void initData() {
    }
}
