/*
 * Connects a SportIndexFragment to its inflated layout. The constructor finds twelve required
 * views by resource id, casts them and stores them in the fragment's fields. It then attaches
 * debouncing click listeners to ten more views, and every one of them forwards to the fragment's
 * single onViewClicked(View), which has to tell them apart by the view's id. Those ten views are
 * kept in fields so that unbind can later remove their listeners. unbind clears the target
 * reference first and then nulls every injected field and listener; a second call throws
 * IllegalStateException, so each binding can be unbound only once.
 */
package com.callano.pedometer.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.frank.androidlib.widget.viewpagerindicator.ViewPagerIndicator;

import com.callano.pedometer.R;
import com.callano.pedometer.widget.NoScrollViewPager;
import com.callano.pedometer.widget.circleprogress.CircleProgress;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public class SportIndexFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind. Once it is null, the binding counts as cleared, and that is
     * the state the double-unbind check tests.
     */
    private SportIndexFragment target;

    /**
     * Each of these ten fields keeps a view that got a click listener, so that unbind can remove
     * the listener again; they are not used anywhere else.
     */
    private View view7f090627;
    private View view7f09061c;
    private View view7f09061b;
    private View view7f090619;
    private View view7f09061d;
    private View view7f09061f;
    private View view7f09061e;
    private View view7f090618;
    private View view7f09061a;
    private View view7f090624;

    /**
     * source is the root that each lookup searches. Every lookup is "required", so a missing id or
     * a wrong view type makes Utils throw right here, and the quoted text (such as "field
     * 'mSrlView'") names the member in the error message.
     */
    public SportIndexFragment_ViewBinding(final SportIndexFragment target, View source) {
        this.target = target;

        target.mSrlView = Utils.findRequiredViewAsType(source, R.id.frag_sport_index_srl_view, "field 'mSrlView'", SmartRefreshLayout.class);
        target.mViewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.frag_sport_index_ranking_pager_indicator, "field 'mViewPagerIndicator'", ViewPagerIndicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.frag_sport_index_ranking_vp, "field 'mViewPager'", NoScrollViewPager.class);
        target.tvKaLuli = Utils.findRequiredViewAsType(source, R.id.frag_sport_index_tv_kaluli, "field 'tvKaLuli'", TextView.class);
        target.tvStepFinishStatus = Utils.findRequiredViewAsType(source, R.id.frag_sport_index_tv_stepFinishStatus, "field 'tvStepFinishStatus'", TextView.class);
        target.tvDayStep = Utils.findRequiredViewAsType(source, R.id.frag_sport_index_tv_todayStep, "field 'tvDayStep'", TextView.class);
        target.tvTodayTargetStep = Utils.findRequiredViewAsType(source, R.id.frag_sport_index_tv_todayTargetStep, "field 'tvTodayTargetStep'", TextView.class);
        target.progressBarStep = Utils.findRequiredViewAsType(source, R.id.frag_sport_index_pb_step, "field 'progressBarStep'", ZzHorizontalProgressBar.class);
        target.pbWater = Utils.findRequiredViewAsType(source, R.id.frag_sport_index_cp_water, "field 'pbWater'", CircleProgress.class);
        target.tvWater = Utils.findRequiredViewAsType(source, R.id.frag_sport_index_tv_water, "field 'tvWater'", TextView.class);
        target.tvTodayStepTrend = Utils.findRequiredViewAsType(source, R.id.frag_sport_index_tv_todayStepTrend, "field 'tvTodayStepTrend'", TextView.class);
        target.flAd = Utils.findRequiredViewAsType(source, R.id.frag_sport_index_fl_ad, "field 'flAd'", FrameLayout.class);
        // findRequiredView returns a plain View because only the click matters for these ten
        // views. DebouncingOnClickListener suppresses repeated clicks that arrive in quick
        // succession, so a fast double tap reaches onViewClicked once.
        view7f090627 = Utils.findRequiredView(source, R.id.frag_sport_index_tv_targetSetting, "method 'onViewClicked'");
        view7f090627.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // This calls the final constructor parameter, not this.target, so the listener
                // keeps reaching the fragment even after unbind nulls the field; this is why
                // unbind also detaches every listener.
                target.onViewClicked(p0);
            }
        });
        // The same pattern repeats for each clickable view. All of them call the same method with
        // the tapped view as p0, so a new clickable id needs both a block like this and a matching
        // branch in the fragment.
        view7f09061c = Utils.findRequiredView(source, R.id.frag_sport_index_ll_run, "method 'onViewClicked'");
        view7f09061c.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view7f09061b = Utils.findRequiredView(source, R.id.frag_sport_index_ll_qixing, "method 'onViewClicked'");
        view7f09061b.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view7f090619 = Utils.findRequiredView(source, R.id.frag_sport_index_ll_fitness, "method 'onViewClicked'");
        view7f090619.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view7f09061d = Utils.findRequiredView(source, R.id.frag_sport_index_ll_sheep, "method 'onViewClicked'");
        view7f09061d.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view7f09061f = Utils.findRequiredView(source, R.id.frag_sport_index_ll_water, "method 'onViewClicked'");
        view7f09061f.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view7f09061e = Utils.findRequiredView(source, R.id.frag_sport_index_ll_step, "method 'onViewClicked'");
        view7f09061e.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view7f090618 = Utils.findRequiredView(source, R.id.frag_sport_index_jibuyiwen, "method 'onViewClicked'");
        view7f090618.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view7f09061a = Utils.findRequiredView(source, R.id.frag_sport_index_ll_moreRanking, "method 'onViewClicked'");
        view7f09061a.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The last of the ten listener views; its field is cleared at the very end of unbind.
        view7f090624 = Utils.findRequiredView(source, R.id.frag_sport_index_tv_ivShare, "method 'onViewClicked'");
        view7f090624.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copies the field into a local before clearing it, so the rest of the method can still
        // reach the fragment.
        SportIndexFragment target = this.target;
        // A repeated unbind finds null here and throws instead of nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments, any fragment code that touches these view fields sees null.
        // Dropping the references lets the old view hierarchy be collected while the fragment
        // object itself lives on.
        target.mSrlView = null;
        target.mViewPagerIndicator = null;
        target.mViewPager = null;
        target.tvKaLuli = null;
        target.tvStepFinishStatus = null;
        target.tvDayStep = null;
        target.tvTodayTargetStep = null;
        target.progressBarStep = null;
        target.pbWater = null;
        target.tvWater = null;
        target.tvTodayStepTrend = null;
        target.flAd = null;

        // Each listener is removed before its view reference is dropped. The view can outlive this
        // binding, and without this step a tap would still call into the fragment.
        view7f090627.setOnClickListener(null);
        view7f090627 = null;
        view7f09061c.setOnClickListener(null);
        view7f09061c = null;
        view7f09061b.setOnClickListener(null);
        view7f09061b = null;
        view7f090619.setOnClickListener(null);
        view7f090619 = null;
        view7f09061d.setOnClickListener(null);
        view7f09061d = null;
        view7f09061f.setOnClickListener(null);
        view7f09061f = null;
        view7f09061e.setOnClickListener(null);
        view7f09061e = null;
        view7f090618.setOnClickListener(null);
        view7f090618 = null;
        view7f09061a.setOnClickListener(null);
        view7f09061a = null;
        view7f090624.setOnClickListener(null);
        view7f090624 = null;
    }
}
