/*
 * Collects a step team's name, introduction, daily step target and people limit, checks them
 * locally, then sends them in one request. On success the returned team is stored as the user's
 * team on the app object, an RxBus event tagged TO_REFRESH_MINE_STEPTEAM is posted and the screen
 * closes. On failure the server's message or the exception's message is shown and the form stays
 * filled, so the user can correct it and submit again.
 */
package com.callano.pedometer.activity.stepteam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.utils.ToastUtil;

import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.entity.stepteam.StepTeam;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.widget.view.CustomerToast;
import com.hwangjr.rxbus.RxBus;

import io.reactivex.functions.Consumer;

/**
 * Creates a step team from its name, introduction, daily step target and people limit. The new
 * team becomes the user's team and the team tab is told to show it.
 */
public class CreateStepTeamActivity extends AbsTemplateActivity {

    @BindView(R.id.act_create_step_team_et_title)
    EditText etTitle;
    @BindView(R.id.act_create_step_team_et_des)
    EditText etDes;
    @BindView(R.id.act_create_step_team_et_targetStep)
    EditText etTargetStep;
    @BindView(R.id.act_create_step_team_et_maxPeople)
    EditText etMaxPeople;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CreateStepTeamActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_create_step_team;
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
    }

    @OnClick({R.id.act_create_step_team_iv_back, R.id.act_create_step_team_tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_create_step_team_iv_back:
                finish();
                break;
            case R.id.act_create_step_team_tv_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Reads and trims all four fields before any check. The name is required, the introduction may
     * be empty, and both numbers must be above 0. Checks run in field order, so only the first
     * problem is reported: target "8000" with an empty people limit gives maxPeople 0, then the
     * people-limit toast, and no request is sent.
     */
    private void submit() {
        String title = etTitle.getText().toString().trim();
        String des = etDes.getText().toString().trim();
        long targetStep = parsePositive(etTargetStep.getText().toString().trim());
        long maxPeople = parsePositive(etMaxPeople.getText().toString().trim());
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showMidleToast("请输入团队名称");
            return;
        }
        if (targetStep <= 0) {
            ToastUtil.showMidleToast("请输入每日目标步数");
            return;
        }
        if (maxPeople <= 0) {
            ToastUtil.showMidleToast("请输入人数上限");
            return;
        }
        // The loading dialog is closed in both the success and the error callback, so every path
        // after this line hides it again.
        showLoadDialog();
        // maxPeople is a long but the request takes an int, so values past Integer.MAX_VALUE are
        // clamped: 5000000000 is sent as 2147483647. The subscription joins mSubscriptions with
        // the screen's other work.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().createStepTeam(title, des, targetStep, (int) Math.min(maxPeople, Integer.MAX_VALUE))
                .subscribe(new Consumer<StepTeam>() {
                    @Override
                    public void accept(StepTeam stepTeam) throws Exception {
                        hideLoadDialog();
                        // Stores the team before the refresh event is posted, so listeners reading
                        // the app's team already see the new one.
                        MApp.getInstance().setMineStepTeam(stepTeam);
                        RxBus.get().post("TO_REFRESH_MINE_STEPTEAM", "");
                        CustomerToast.showToast(mContext, "创建成功", true);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        // An APIException carries the server's own message; any other failure,
                        // such as a network or parsing error, shows the exception's message.
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                        } else {
                            CustomerToast.showToast(mContext, throwable.getMessage(), false);
                        }
                    }
                }));
    }

    /**
     * A whole number above 0, or 0 for empty or unreadable text.
     */
    private static long parsePositive(String text) {
        try {
            // Negative numbers clamp to 0, so "-5" counts as empty. Text with letters, empty text,
            // or a number beyond the long range throws NumberFormatException, which also gives 0.
            return Math.max(0, Long.parseLong(text));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
