/*
 * Lets a logged-in user tip a preset or typed amount through the Alipay SDK, and shows their
 * running tip total and a ranking list. initView fills a two-column grid with six fixed entries
 * and starts two fetches. Tapping an entry or the reward button calls createRewardRecord, which
 * stores the returned Rewardinfo and passes it to payZFB. payZFB runs the SDK payment on a worker
 * thread and posts the result to mHandler. A "9000" status waits five seconds, after which zfbPay
 * asks the server for that record, marks the user as having rewarded and refreshes the total.
 */
package com.callano.pedometer.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.helpImp.CommonTitleBarHelp;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;
import cn.frank.androidlib.utils.ToastUtil;

import com.alipay.sdk.app.PayTask;
import com.callano.pedometer.R;
import com.callano.pedometer.adapter.RewardConfigRvAdapter;
import com.callano.pedometer.adapter.RewardRankingRvAdapter;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.RewardConfignfo;
import com.callano.pedometer.entity.RewardRankingInfo;
import com.callano.pedometer.entity.RewardTotalMoneyInfo;
import com.callano.pedometer.entity.Rewardinfo;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.net.resp.PayResult;
import com.callano.pedometer.utils.AdCommonBizUtils;
import com.callano.pedometer.utils.CalcUtils;
import com.callano.pedometer.utils.CommonBizUtils;
import com.callano.pedometer.utils.DividerUtil;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.widget.recy.DividerDecoration;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RewardActivity extends AbsTemplateActivity {
    /**
     * Passes no extras, and the screen reads nothing from its intent.
     */
    public static void startAct(Context context) {
        context.startActivity(new Intent(context, RewardActivity.class));
    }

    private CommonTitleBarHelp mCommonTitleBarHelp;


    @BindView(R.id.activity_reward_config)
    RecyclerView recyclerViewConfig;
    @BindView(R.id.activity_reward_tvMoney)
    TextView tvMoney;
    @BindView(R.id.activity_reward_rey_letters)
    RecyclerView recyclerViewLetters;
    @BindView(R.id.activity_reward_etMoney)
    EditText etMoney;
    @BindView(R.id.activity_reward_rey_ll_rewardRanking)
    LinearLayout llRewardRanking;


    private RewardConfigRvAdapter rewardConfigRvAdapter;
    /**
     * Built once in initView and given to the grid adapter; it is never changed after that.
     */
    private final List<RewardConfignfo> rewardConfignfos = new ArrayList<>();
    /**
     * Local copy of the last ranking response, refilled in place by getRewardRanking.
     */
    private final List<RewardRankingInfo> rewardRankingInfos = new ArrayList<>();
    private RewardRankingRvAdapter rewardRankingRvAdapter;
    /**
     * The message tag that payZFB's worker thread uses when posting a payment result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * The record from the last successful createRewardRecord, which zfbPay later checks by id;
     * while it is null, zfbPay does nothing.
     */
    private Rewardinfo rewardinfo;

    /**
     * Left empty; all setup and the first requests happen in initView.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FStatusBarUtil.setTransparentForImageView(this, null);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);

        recyclerViewConfig.setLayoutManager(gridLayoutManager);

        // Spacing between the grid cells is a transparent 8dp divider.
        DividerDecoration dividerDecoration = DividerUtil.linnerDivider(this, R.dimen.dp_8, R.color.transparent);
        recyclerViewConfig.addItemDecoration(dividerDecoration);
        // Six entries built from the values 1, 3, 6, 12, 30 and 50; the click handler below pays
        // the tapped entry's money field.
        rewardConfignfos.add(new RewardConfignfo(1));
        rewardConfignfos.add(new RewardConfignfo(3));
        rewardConfignfos.add(new RewardConfignfo(6));
        rewardConfignfos.add(new RewardConfignfo(12));
        rewardConfignfos.add(new RewardConfignfo(30));
        rewardConfignfos.add(new RewardConfignfo(50));
        rewardConfigRvAdapter = new RewardConfigRvAdapter(mContext, rewardConfignfos);
        rewardConfigRvAdapter.setonItemClickListener(new RewardConfigRvAdapter.OnItemClickListener<RewardConfignfo>() {
            @Override
            public void onItemClick(RewardConfignfo data, int position) {
                // money goes through String.valueOf before parsing, so a value of 6 becomes 6.0;
                // preset taps and typed amounts both pass awardfrom 1.
                createRewardRecord(Double.parseDouble(String.valueOf(data.money)), 1);
            }
        });
        recyclerViewConfig.setAdapter(rewardConfigRvAdapter);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);

        recyclerViewLetters.setLayoutManager(linearLayoutManager);

        DividerDecoration lettersDividerDecoration = DividerUtil.linnerDivider(mContext, R.dimen.dp_1, R.color.common_color_EEEEEE);
        recyclerViewLetters.addItemDecoration(lettersDividerDecoration);
        rewardRankingRvAdapter = new RewardRankingRvAdapter(mContext);
        recyclerViewLetters.setAdapter(rewardRankingRvAdapter);

        // The total is fetched only for a logged-in user, otherwise tvMoney keeps its layout text;
        // the ranking is fetched in every case.
        if (UserDataCacheManager.getInstance().isLogin()) {
            getRewardTotalMoney();
        }
        getRewardRanking();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the server total through CalcUtils.getTwoPointMoney. Errors are swallowed, so the old
     * text stays. zfbPay calls this again after a verified payment.
     */
    private void getRewardTotalMoney() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getRewardTotalMoney()
                .subscribe(new Consumer<RewardTotalMoneyInfo>() {
                    @Override
                    public void accept(RewardTotalMoneyInfo rewardTotalMoneyInfo) throws Exception {
                        tvMoney.setText(CalcUtils.getTwoPointMoney(rewardTotalMoneyInfo.money));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * Requests the list with the arguments 1 and 100. A failure shows the error message as a
     * toast, and the ranking section keeps whatever it showed before.
     */
    private void getRewardRanking() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getRewardRankingList(1, 100)
                .subscribe(new Consumer<ArrayList<RewardRankingInfo>>() {
                    @Override
                    public void accept(ArrayList<RewardRankingInfo> rankingInfos) throws Exception {
                        // Clearing before addAll keeps a repeat load from doubling the entries.
                        rewardRankingInfos.clear();
                        rewardRankingInfos.addAll(rankingInfos);
                        rewardRankingRvAdapter.setChangedData(rewardRankingInfos);
                        // An empty response hides the whole ranking section rather than showing an
                        // empty list.
                        llRewardRanking.setVisibility(rewardRankingInfos.size() > 0 ? View.VISIBLE : View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showMidleToast(throwable.getMessage());
                    }
                }));
    }

    /**
     * Nothing is sent when isLogin reports false. On failure the dialog is closed and the error shown.
     * On success the record is kept and payment starts at once.
     */
    private void createRewardRecord(Double money, Integer awardfrom) {
        if (!CommonBizUtils.isLogin(mContext)) return;
        // The dialog opens before the request and is closed in both callbacks, so it never stays
        // up after a reply.
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().createRewardRecord(money, awardfrom)
                .subscribe(new Consumer<Rewardinfo>() {
                    @Override
                    public void accept(Rewardinfo info) throws Exception {
                        hideLoadDialog();
                        // Kept so that zfbPay can query this exact record by its id once the SDK
                        // reports success.
                        rewardinfo = info;
                        payZFB(info);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        ToastUtil.showMidleToast(throwable.getMessage());
                    }
                }));

    }

    /**
     * Reached only from the timer that mHandler starts after a "9000" status. The reply body is
     * not read: any successful response counts as confirmed, so the user is thanked, the reward
     * flag is set and the total is refreshed.
     */
    private void zfbPay() {
        if (rewardinfo == null) return;
        // This runs before the detail request, so it happens even if that request later fails.
        AdCommonBizUtils.uploadVivoPay(mSubscriptions);
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getRewardRecordDetail(String.valueOf(rewardinfo.id), 1)
                .subscribe(new Consumer<Rewardinfo>() {
                    @Override
                    public void accept(Rewardinfo wechatLettersInfos) throws Exception {
                        hideLoadDialog();
                        ToastUtil.showMidleToast("感谢您的支持与鼓励!");
                        UserDataCacheManager.getInstance().setReward(true);
                        getRewardTotalMoney();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        ToastUtil.showMidleToast(throwable.getMessage());
                    }
                }));
    }

    public void payZFB(Rewardinfo info) {
        // When payinfo is empty, nothing is shown as loading and no thread starts; the created
        // record is left as is.
        if (TextUtils.isEmpty(info.payinfo)) {
            ToastUtil.showMidleToast("订单信息有误");
            return;
        }
        // This dialog is closed in mHandler once the SDK result arrives.
        showLoadDialog();
        final String orderInfo = info.payinfo;   // 订单信息

        // payV2 blocks until the payment flow ends, so it runs on a new thread instead of the main
        // thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RewardActivity.this);
                Log.i("msp - o", orderInfo);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                // The result map travels in msg.obj so that mHandler can read it on the main
                // thread, where views may be touched.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The handler is created while the activity is being built, so it is tied to the main looper.
     * It acts only on SDK_PAY_FLAG; any other tag is ignored.
     */
    private final Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    hideLoadDialog();
                    // Any status other than "9000" goes to the failure toast below; the record
                    // made by createRewardRecord stays on the server either way.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 延时后向服务端查询该笔订单的结果
                        showLoadDialog("结果检测...");
                        // After 5000 ms, zfbPay runs on the main thread. Because the timer is in
                        // mSubscriptions, it is disposed together with the activity's other
                        // requests.
                        mSubscriptions.add(Observable.timer(5 * 1000, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableObserver<Long>() {
                                    @Override
                                    public void onNext(Long aLong) {
                                        zfbPay();
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                }));
                    } else {
                        ToastUtil.showMidleToast("订单支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * This screen uses no presenter; getIView and getTitleBarOptions below also return null.
     */
    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return null;
    }

    /**
     * Hides the base title bar when the helper is a CommonTitleBarHelp; the layout supplies its
     * own back button.
     */
    @Override
    protected void initTitleBar() {
        if (mAbsTitleBarHelp instanceof CommonTitleBarHelp) {
            mCommonTitleBarHelp = (CommonTitleBarHelp) mAbsTitleBarHelp;
        }

        if (mCommonTitleBarHelp != null) {
            mCommonTitleBarHelp.hiddenTitleBar();
        }


    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.activity_reward;
    }

    @OnClick({R.id.activity_reward_ivBack, R.id.activity_reward_tvReward})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_reward_ivBack:
                finish();
                break;
            case R.id.activity_reward_tvReward:
                // Empty or whitespace-only input is rejected before parsing, so no record is
                // created.
                if (TextUtils.isEmpty(etMoney.getText().toString().trim())) {
                    ToastUtil.showMidleToast("请输入打赏金额");
                    return;
                }
                double money;
                try {
                    money = Double.parseDouble(etMoney.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // Not a number, such as a lone decimal point: asked for again.
                    ToastUtil.showMidleToast("请输入打赏金额");
                    return;
                }
                // The parsed value goes on unchanged; for example, "12.5" sends 12.5 with
                // awardfrom 1.
                createRewardRecord(money, 1);
                break;

            default:
                break;
        }
    }

}
