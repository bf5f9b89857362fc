/*
 * Builds one switch per reminder time at runtime inside llTimes, each tied to a boolean preference
 * keyed by its time string. Flipping a switch saves the flag, then schedules or cancels that
 * time's alarm. The template title bar is hidden, and the layout's back button closes the screen.
 */
package com.callano.pedometer.activity.water;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;

import com.callano.pedometer.R;
import com.callano.pedometer.utils.FStatusBarUtil;

/**
 * The drinking reminder times of the day, each switched on or off. The choices are kept on the
 * device ("dring_water_tips" preferences, one flag per time), and a time switched on sets its
 * daily reminder (DringWaterTipsReceiver).
 */
public class DringWaterTipsSettingActivity extends AbsTemplateActivity {

    /** Eight cups a day, two hours apart. */
    private static final String[] TIPS_TIMES = {"07:00", "09:00", "11:00", "13:00", "15:00", "17:00", "19:00", "21:00"};

    @BindView(R.id.act_dring_water_tips_setting_ll_times)
    LinearLayout llTimes;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DringWaterTipsSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_dring_water_tips_setting;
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
        final SharedPreferences preferences = getSharedPreferences("dring_water_tips", Context.MODE_PRIVATE);
        // 16 dp in pixels: at density 2.0 the padding is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        // Each string is the switch label, the preference key and, once parsed, the alarm request
        // code. An entry must therefore stay in "HH:mm" form and be unique.
        for (final String time : TIPS_TIMES) {
            Switch timeSwitch = new Switch(mContext);
            timeSwitch.setText(time);
            timeSwitch.setTextSize(16);
            timeSwitch.setGravity(Gravity.CENTER_VERTICAL);
            timeSwitch.setPadding(padding, padding, padding, padding);
            // Restored before the listener is set, so opening the screen neither rewrites
            // preferences nor reschedules alarms. Alarms are only set or cancelled when a switch
            // is flipped.
            timeSwitch.setChecked(preferences.getBoolean(time, false));
            timeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background. The flag is stored before the alarm call, so it is kept even if
                    // scheduling throws.
                    preferences.edit().putBoolean(time, isChecked).apply();
                    DringWaterTipsReceiver.schedule(mContext, time, isChecked);
                    // From Android 13, notifications need the runtime POST_NOTIFICATIONS
                    // permission, asked for each time a switch is turned on, with request code 0.
                    // The alarm is already set at this point, whatever the answer.
                    if (isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ActivityCompat.requestPermissions(DringWaterTipsSettingActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
                    }
                }
            });
            // Full width, content height, stacked in TIPS_TIMES order.
            llTimes.addView(timeSwitch, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @OnClick({R.id.act_dring_water_tips_setting_iv_back})
    public void onViewClicked(View view) {
        finish();
    }
}
