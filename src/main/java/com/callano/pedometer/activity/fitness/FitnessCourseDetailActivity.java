/*
 * Loads a fitness course by id and fills the cover, title and description, with the title bar
 * hidden and the status bar transparent over the image. The moment the views are set up is stored.
 * The finish button turns the time since then into whole seconds for addFitnessRecord, and the
 * screen closes once the record is accepted. Both requests share one error handler that hides the
 * load dialog and toasts.
 */
package com.callano.pedometer.activity.fitness;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.imageloader.CommonImageLoader;
import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.helpImp.CommonTitleBarHelp;

import com.callano.pedometer.R;
import com.callano.pedometer.entity.fitness.FitnessCourseItem;
import com.callano.pedometer.entity.fitness.FitnessInfoItem;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.CommonBizUtils;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.widget.view.CustomerToast;

import io.reactivex.functions.Consumer;

/**
 * Detail of one fitness course, loaded by the id passed in the "courseId" extra: cover, title and
 * description. Finishing the course records the time spent on it since the screen opened as
 * fitness time at the server, then closes the screen.
 */
public class FitnessCourseDetailActivity extends AbsTemplateActivity {

    @BindView(R.id.act_fitness_course_detail_iv_img)
    ImageView ivImg;
    @BindView(R.id.act_fitness_course_detail_tv_title)
    TextView tvTitle;
    @BindView(R.id.act_fitness_course_detail_tv_des)
    TextView tvDes;

    private CommonTitleBarHelp mCommonTitleBarHelp;
    /**
     * Read from the extra in initView and used by both the detail and the record requests.
     */
    private Long courseId;
    /**
     * Taken from SystemClock.elapsedRealtime, which keeps counting during sleep and is not moved
     * by changes to the wall clock, so the user setting the time cannot skew the recorded
     * duration.
     */
    private long openedAt;

    public static void startActivity(Context context, Long courseId) {
        Intent intent = new Intent(context, FitnessCourseDetailActivity.class);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
        // The title bar is hidden only when the base class supplied a CommonTitleBarHelp; any
        // other helper is left as it is.
        if (mAbsTitleBarHelp instanceof CommonTitleBarHelp) {
            mCommonTitleBarHelp = (CommonTitleBarHelp) mAbsTitleBarHelp;
        }
        if (mCommonTitleBarHelp != null) {
            mCommonTitleBarHelp.hiddenTitleBar();
        }
    }

    @OnClick({R.id.act_fitness_course_detail_iv_back, R.id.act_fitness_course_detail_tv_finish})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.act_fitness_course_detail_iv_back) {
            finish();
        } else if (CommonBizUtils.isLogin(mContext)) {
            // This branch records only when CommonBizUtils.isLogin returns true. Integer division
            // drops the remainder: 95,800 ms since opening gives 95 seconds, and less than one
            // second gives 0.
            long seconds = (SystemClock.elapsedRealtime() - openedAt) / 1000;
            mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().addFitnessRecord(courseId, seconds).subscribe(new Consumer<FitnessInfoItem>() {
                @Override
                public void accept(FitnessInfoItem info) throws Exception {
                    // If the record fails the screen stays open, and the shared handler shows the
                    // error.
                    finish();
                }
            }, onError));
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FStatusBarUtil.setTransparentForImageView(this, null);
        // Falls back to 0 when the extra is absent.
        courseId = getIntent().getLongExtra("courseId", 0);
        openedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public void initData() {
        getFitnessCourseDetail();
    }

    private void getFitnessCourseDetail() {
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getFitnessCourseDetail(courseId).subscribe(new Consumer<FitnessCourseItem>() {
            @Override
            public void accept(FitnessCourseItem fitnessCourseItem) throws Exception {
                hideLoadDialog();
                tvTitle.setText(fitnessCourseItem.title);
                tvDes.setText(fitnessCourseItem.des);
                if (!TextUtils.isEmpty(fitnessCourseItem.coverImg)) {
                    CommonImageLoader.getInstance().load(fitnessCourseItem.coverImg).error(R.mipmap.image_loading_img).placeholder(R.mipmap.image_loading_img).into(ivImg);
                } else {
                    // An empty cover URL shows the loading picture directly instead of starting a
                    // load.
                    ivImg.setImageResource(R.mipmap.image_loading_img);
                }
            }
        }, onError));
    }

    /**
     * Shared by the detail and the record requests. An APIException shows the server's message
     * field; any other error shows its getMessage.
     */
    private final Consumer<Throwable> onError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            hideLoadDialog();
            if (throwable instanceof ESRetrofitUtil.APIException) {
                CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
            } else {
                CustomerToast.showToast(mContext, throwable.getMessage(), false);
            }
        }
    };

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_fitness_course_detail;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IView getIView() {
        return null;
    }
}
