/*
 * Injects SportStaticFragment's indicator and pager from the inflated layout, and construction
 * throws if either id is missing or has the wrong type. unbind nulls both fields, and a second
 * call throws IllegalStateException.
 */
package com.callano.pedometer.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.frank.androidlib.widget.viewpagerindicator.ViewPagerIndicator;

import com.callano.pedometer.R;

/**
 * 描述： 自动注入器
 */
public class SportStaticFragment_ViewBinding implements Unbinder {
    private SportStaticFragment target;

    public SportStaticFragment_ViewBinding(final SportStaticFragment target, View source) {
        this.target = target;

        target.mViewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.frag_sport_static_pager_indicator, "field 'mViewPagerIndicator'", ViewPagerIndicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.frag_sport_static_vp, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        SportStaticFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any repeated call is caught by the null
        // check above.
        this.target = null;

        target.mViewPagerIndicator = null;
        target.mViewPager = null;
    }
}
