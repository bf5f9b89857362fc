package com.callano.pedometer.fragment.ride;

import android.view.View;

import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.fragment.AbsTemplateTitleBarFragment;

import com.callano.pedometer.R;
import com.hwangjr.rxbus.RxBus;

/**
 * Pager page shown while a ride or run is paused: "继续" posts RX_FOOT_RESUME, "结束" posts
 * RX_FOOT_STOP. The hosting screen (RideActivity, RunActivity) subscribes to both tags.
 */
public class RideToResumeFragment extends AbsTemplateTitleBarFragment {

    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.fragment_ride_to_resume;
    }

    @Override
    protected void lazyLoad() {
    }

    @OnClick({R.id.fragment_ride_to_resume_tv_resume, R.id.fragment_ride_to_resume_tv_stop})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fragment_ride_to_resume_tv_resume:
                RxBus.get().post("RX_FOOT_RESUME", "");
                break;
            case R.id.fragment_ride_to_resume_tv_stop:
                RxBus.get().post("RX_FOOT_STOP", "");
                break;
        }
    }
}
