/*
 * Hosts a NoScrollViewPager with a back button and finishes on back press or a back-button click.
 * initView sets a transparent status bar, registers the activity with RxBus and gives the pager a
 * MainViewPagerAdapter over mFragmentList. onDestroy unregisters it from RxBus, pairing with that
 * registration.
 */
package com.callano.pedometer.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateMActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.widget.NoScrollViewPager;
import cn.frank.androidlib.widget.viwpager.MainViewPagerAdapter;

import com.callano.pedometer.R;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

public class VedioMainActivity extends AbsTemplateMActivity {

    private static final String TAG = "VedioMainActivity";

    private static final int REQUEST_SIGN_IN_LOGIN = 1002;

    private List<Fragment> mFragmentList;
    private MainViewPagerAdapter mMainViewPagerAdapter;
    @BindView(R.id.act_vedio_main_vp)
    NoScrollViewPager mViewPager;

    /**
     * Lets callers open this screen from any Context without building the intent themselves.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, VedioMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.activity_vedio_main;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        FStatusBarUtil.setTransparentForImageView(this, null);
        // Paired with the unregister call in onDestroy, so the bus does not keep this activity
        // after it is destroyed.
        RxBus.get().register(this);
        mFragmentList = new ArrayList<>();
        // The adapter is given mFragmentList, which is still empty at this point.
        mMainViewPagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mMainViewPagerAdapter);
    }


    @OnClick({R.id.act_vedio_main_iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The only id the binding wires to this method.
            case R.id.act_vedio_main_iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of running the default back handling.
        finish();
    }


}
