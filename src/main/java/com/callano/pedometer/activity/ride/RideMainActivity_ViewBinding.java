/*
 * Connects RideMainActivity to its layout. The constructor looks up each required view by id,
 * assigns it to the activity's field, and routes eight views' clicks to onViewClicked through
 * debounced listeners. The click views are also kept in this object's fields so unbind can detach
 * their listeners later. unbind clears the activity's view fields and those references, and it may
 * run only once.
 */
package com.callano.pedometer.activity.ride;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.frank.androidlib.widget.viewpagerindicator.ViewPagerIndicator;

import com.callano.pedometer.R;
import com.callano.pedometer.widget.NoScrollViewPager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RideMainActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private RideMainActivity target;

    /**
     * Click-target views, held only so unbind can remove their listeners.
     */
    private View mubiaoView;
    private View startView;
    private View audioView;
    private View lookAllView;
    private View lashenView;
    private View lashen2View;
    private View recordView;
    private View backView;

    /**
     * Binds against the window's decor view, so the activity's content layout must already be set
     * or the required lookups fail.
     */
    public RideMainActivity_ViewBinding(RideMainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RideMainActivity_ViewBinding(final RideMainActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent or the view has a different type; the
        // quoted text names the field in that error.
        target.mSrlView = Utils.findRequiredViewAsType(source, R.id.act_ride_main_srl_view, "field 'mSrlView'", SmartRefreshLayout.class);
        target.mViewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.act_ride_main_pager_indicator, "field 'mViewPagerIndicator'", ViewPagerIndicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.act_ride_main_sport_vp, "field 'mViewPager'", NoScrollViewPager.class);

        View view;
        // A view that has both a field and a click handler is looked up once, cast into the field,
        // and then given the listener.
        view = Utils.findRequiredView(source, R.id.act_ride_main_iv_mubiao, "field 'mubiao' and method 'onViewClicked'");
        target.mubiao = Utils.castView(view, R.id.act_ride_main_iv_mubiao, "field 'mubiao'", TextView.class);
        mubiaoView = view;
        // DebouncingOnClickListener drops a click that follows another too closely, so a quick
        // double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTotalKm = Utils.findRequiredViewAsType(source, R.id.act_ride_main_tv_total_km, "field 'tvTotalKm'", TextView.class);
        target.tvLastKm = Utils.findRequiredViewAsType(source, R.id.act_ride_main_tv_last_km, "field 'tvLastKm'", TextView.class);
        target.tvNumbers = Utils.findRequiredViewAsType(source, R.id.act_ride_main_tv_numbers, "field 'tvNumbers'", TextView.class);
        target.flAd = Utils.findRequiredViewAsType(source, R.id.act_ride_main_fl_ad, "field 'flAd'", FrameLayout.class);

        view = Utils.findRequiredView(source, R.id.act_ride_main_iv_start, "field 'ivStart' and method 'onViewClicked'");
        target.ivStart = Utils.castView(view, R.id.act_ride_main_iv_start, "field 'ivStart'", TextView.class);
        startView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.act_ride_main_iv_audio, "field 'ivAudio' and method 'onViewClicked'");
        target.ivAudio = Utils.castView(view, R.id.act_ride_main_iv_audio, "field 'ivAudio'", ImageView.class);
        audioView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // The remaining five views have only a click handler and no activity field.
        view = Utils.findRequiredView(source, R.id.act_ride_main_tv_lookAll, "method 'onViewClicked'");
        lookAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.act_ride_main_to_fitness_lashen, "method 'onViewClicked'");
        lashenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.act_ride_main_to_fitness_lashen2, "method 'onViewClicked'");
        lashen2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.act_ride_main_iv_record, "method 'onViewClicked'");
        recordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.act_ride_main_iv_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

    }

    @Override
    public void unbind() {
        RideMainActivity target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulling the fields is what lets the activity's async callbacks detect teardown through
        // mSrlView == null.
        target.mSrlView = null;
        target.mViewPagerIndicator = null;
        target.mViewPager = null;
        target.mubiao = null;
        target.tvTotalKm = null;
        target.tvLastKm = null;
        target.tvNumbers = null;
        target.flAd = null;
        target.ivStart = null;
        target.ivAudio = null;
        // Listeners are removed before the references are dropped, so the views no longer hold the
        // anonymous listeners that reference the activity.
        mubiaoView.setOnClickListener(null);
        mubiaoView = null;
        startView.setOnClickListener(null);
        startView = null;
        audioView.setOnClickListener(null);
        audioView = null;
        lookAllView.setOnClickListener(null);
        lookAllView = null;
        lashenView.setOnClickListener(null);
        lashenView = null;
        lashen2View.setOnClickListener(null);
        lashen2View = null;
        recordView.setOnClickListener(null);
        recordView = null;
        backView.setOnClickListener(null);
        backView = null;

    }
}
