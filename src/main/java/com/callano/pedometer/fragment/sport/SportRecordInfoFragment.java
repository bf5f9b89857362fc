/*
 * Reads the sport type from the arguments in initData and labels the summary block for it. On the
 * first logged-in showing it calls one of two info requests, and each one fills the value texts
 * when it answers. isLoad is set once the request has started and is cleared by errorConsumer, so
 * a failed load is tried again at the next showing. Both requests share that error consumer, which
 * shows either the API message or the exception text in a toast.
 */
package com.callano.pedometer.fragment.sport;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.frank.androidlib.mvp.baseView.fragment.AbsTemplateTitleBarFragment;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;

import com.callano.pedometer.R;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.TodayStepInfo;
import com.callano.pedometer.entity.fitness.FitnessInfoItem;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.widget.view.CustomerToast;

import io.reactivex.functions.Consumer;

/**
 * A records tab that shows the user's totals for one sport, from the sport's info call: "type" 0
 * steps (today's steps and rank), 3 fitness (minutes). Loads once, when first shown while logged in.
 */
public class SportRecordInfoFragment extends AbsTemplateTitleBarFragment {

    @BindView(R.id.frag_sport_record_info_tv_value1)
    TextView tvValue1;
    @BindView(R.id.frag_sport_record_info_tv_label1)
    TextView tvLabel1;
    @BindView(R.id.frag_sport_record_info_ll_second)
    LinearLayout llSecond;
    @BindView(R.id.frag_sport_record_info_tv_value2)
    TextView tvValue2;
    @BindView(R.id.frag_sport_record_info_tv_label2)
    TextView tvLabel2;
    @BindView(R.id.frag_sport_record_info_tv_tip)
    TextView tvTip;

    /**
     * Sport type from the arguments: 3 selects the fitness layout and any other value selects the
     * step layout.
     */
    private int type;

    /**
     * Factory that stores the type in the fragment's arguments, which Android keeps when the
     * fragment is re-created.
     */
    public static SportRecordInfoFragment newInstance(int type) {
        SportRecordInfoFragment fragment = new SportRecordInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.frag_sport_record_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // With no arguments the type is 0, which gives the step layout.
        type = getArguments() == null ? 0 : getArguments().getInt("type");
        if (type == 3) {
            tvLabel1.setText("累计健身(分钟)");
            // Fitness has a single figure, so the whole second value block is removed.
            llSecond.setVisibility(View.GONE);
        } else {
            tvLabel1.setText("今日步数");
            // Steps use both blocks: the first for the count, the second for the rank.
            tvLabel2.setText("今日排名");
        }
    }

    @Override
    protected void lazyLoad() {
        // Runs only when the view is built and the page is visible, and only if nothing has been
        // loaded yet.
        if (!isInit || !isVisible || isLoad) {
            return;
        }
        // Logged out: the tip stays and a later showing tries again.
        if (!UserDataCacheManager.getInstance().isLogin()) {
            tvTip.setVisibility(View.VISIBLE);
            return;
        }
        // Hides the logged-out tip before the request, so it stays hidden even if the request
        // fails.
        tvTip.setVisibility(View.GONE);
        if (type == 3) {
            getFitnessInfo();
        } else {
            getStepInfo();
        }
        // Set just after the request starts; errorConsumer sets it back to false if the request
        // fails.
        isLoad = true;
    }

    private void getStepInfo() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getTodayStepInfo().subscribe(new Consumer<TodayStepInfo>() {
            @Override
            public void accept(TodayStepInfo info) throws Exception {
                // Both figures are shown exactly as the server sends them, with no formatting.
                tvValue1.setText(String.valueOf(info.stepNumber));
                tvValue2.setText(String.valueOf(info.rankNum));
            }
        }, errorConsumer));
    }

    private void getFitnessInfo() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getFitnessInfo().subscribe(new Consumer<FitnessInfoItem>() {
            @Override
            public void accept(FitnessInfoItem info) throws Exception {
                // totalFitnessTime is in seconds.
                tvValue1.setText(String.valueOf(info.totalFitnessTime / 60));
            }
        }, errorConsumer));
    }

    /**
     * Shared by both info requests. Clearing isLoad lets the next showing load again; an API error
     * shows its message field and any other error shows its getMessage text.
     */
    private final Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            isLoad = false;
            if (throwable instanceof ESRetrofitUtil.APIException) {
                CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
            } else {
                CustomerToast.showToast(mContext, throwable.getMessage(), false);
            }
        }
    };

    @Override
    protected AbsBasePresenter createPresenter() {
        // No presenter is created for this page.
        return null;
    }

    @Override
    protected IView getIView() {
        return null;
    }
}
