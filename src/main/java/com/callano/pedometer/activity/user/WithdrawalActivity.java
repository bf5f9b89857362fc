/*
 * Builds the withdrawal layout and binds its views, making the status bar transparent through
 * FStatusBarUtil and dropping the template title bar. No data is loaded and no presenter is
 * created, so the views keep what the layout gives them. Clicks on six controls share a single
 * handler.
 */
package com.callano.pedometer.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.helpImp.CommonTitleBarHelp;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;

import com.callano.pedometer.R;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.widget.recy.AutoPollRecyclerView;

/**
 * Withdrawal screen: amount grid, money and coin balances, the Alipay account form and the recent
 * withdrawals. Nothing in the app opens it yet; only back does anything for now.
 */
public class WithdrawalActivity extends AbsTemplateActivity {

    @BindView(R.id.activity_withdrawal_red_config)
    RecyclerView recyclerViewConfig;
    @BindView(R.id.activity_withdrawal_tvMoney)
    TextView tvMoney;
    @BindView(R.id.activity_withdrawal_wx_tv_qq)
    TextView tvQQ;
    @BindView(R.id.activity_withdrawal_rey_letters)
    AutoPollRecyclerView recyclerViewLetters;
    @BindView(R.id.activity_withdrawal_tvCoins)
    TextView tvCoins;
    @BindView(R.id.activity_withdrawal_tvToCoinsDetail)
    TextView tvToCoinsDetail;
    @BindView(R.id.activity_withdrawal_et_account)
    EditText etAccount;
    @BindView(R.id.activity_withdrawal_et_trueName)
    EditText etName;
    @BindView(R.id.activity_withdrawal_tv_no_letters)
    TextView tvNoLetters;
    @BindView(R.id.activity_withdrawal_tvBindZfb)
    TextView tvBindZfb;
    @BindView(R.id.activity_withdrawal_tvZfb)
    TextView tvZfb;

    private CommonTitleBarHelp mCommonTitleBarHelp;

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.activity_withdrawal;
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
    protected void initData() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FStatusBarUtil.setTransparentForImageView(this, null);
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        // Returning null gives the template no options; the bar is hidden anyway in initTitleBar.
        return null;
    }

    @Override
    protected void initTitleBar() {
        // The layout has its own back button, so the template's bar is hidden.
        if (mAbsTitleBarHelp instanceof CommonTitleBarHelp) {
            mCommonTitleBarHelp = (CommonTitleBarHelp) mAbsTitleBarHelp;
        }
        if (mCommonTitleBarHelp != null) {
            mCommonTitleBarHelp.hiddenTitleBar();
        }
    }

    /**
     * Each of the six ids enters here. The switch compares view.getId() and ends at default for
     * anything but the back id.
     */
    @OnClick({R.id.activity_withdrawal_wx_tv_qq, R.id.activity_withdrawal_tvToCoinsDetail, R.id.activity_withdrawal_tvBindZfb,
            R.id.activity_withdrawal_ivBack, R.id.activity_withdrawal_withdrawalSubmit, R.id.activity_withdrawal_tvWithdrawalRecord})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_withdrawal_ivBack:
                // Closes the screen without setting a result.
                finish();
                break;
            default:
                break;
        }
    }
}
