/*
 * Shows the app's installed version name under a titled bar, using a package manager lookup of
 * this app's own package.
 */
package com.callano.pedometer.activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;

import com.callano.pedometer.R;

/**
 * About screen: the app's name and installed version.
 */
public class AboutActivity extends AbsTemplateActivity {

    @BindView(R.id.activity_about_tv_version)
    TextView tvVersion;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("关于我们");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.activity_about;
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
    protected void initView(Bundle savedInstanceState) {
        // Starts empty so the label still shows if the lookup fails.
        String versionName = "";
        try {
            // The lookup is for this app's own package; versionName can be null when none is set,
            // which the line below handles.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A null or failed lookup leaves only the label text; otherwise the version name follows
        // it after a space.
        tvVersion.setText("版本 " + (versionName == null ? "" : versionName));
    }

    @Override
    protected void initData() {
    }
}
