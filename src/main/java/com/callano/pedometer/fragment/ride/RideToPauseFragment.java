package com.callano.pedometer.fragment.ride;

import cn.frank.androidlib.mvp.baseView.fragment.AbsTemplateTitleBarFragment;

import com.callano.pedometer.R;

/**
 * Pager page shown while a ride or run is recording. Swiping from it to the resume page is what
 * pauses; the hosting screen's page listener does the pausing.
 */
public class RideToPauseFragment extends AbsTemplateTitleBarFragment {

    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.fragment_ride_to_pause;
    }

    @Override
    protected void lazyLoad() {
    }
}
