/*
 * Shows a full-screen splash ad through a TTAdNative from TTAdManagerHolder and finishes when the
 * ad closes or fails to load or render. initData calls loadAd, which finishes at once when MApp
 * says ads are off; otherwise it starts a one-second progress ticker and calls loadSplashAd. That
 * method sizes an AdSlot to the screen and shows the loaded ad in cCsj. On render success it
 * attaches a SplashAdListener, which counts shows in MApp.showkp and finishes on close. The ticker
 * in mSubscriptions is disposed in onDestroy, and back and home keys are consumed meanwhile.
 */
package com.callano.pedometer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.config.TTAdManagerHolder;
import com.callano.pedometer.config.UIUtils;
import com.callano.pedometer.utils.FStatusBarUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

/**
 * 开屏Activity
 */
public class SplashTActivity extends AbsTemplateActivity {

    private static final String TAG = "SplashActivityT";
    /**
     * Passed as the timeout argument of loadSplashAd.
     */
    private static final int AD_TIME_OUT = 4000;


    @BindView(R.id.activity_two_splash_container_csj)
    ViewGroup cCsj;

    @BindView(R.id.activity_csj_splash_pb_step)
    ZzHorizontalProgressBar pbStep;

    @BindView(R.id.activity_csj_splash_tvFuli)
    TextView tvFuli;
    /**
     * Collects the Rx subscriptions started here; showpbStep adds the only one, and onDestroy
     * disposes them.
     */
    protected ArrayList<Disposable> mSubscriptions = new ArrayList<>();


    @Override
    protected void initView(Bundle savedInstanceState) {
        FStatusBarUtil.setTransparentForImageView(this, null);
    }

    /**
     * md5加密
     */
    public static String md5(String src) {
        // Returns the MD5 of the bytes of src in the platform default charset as 32 lowercase hex
        // characters; a null src throws at getBytes.
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(src.getBytes());
            byte[] bytes = mDigest.digest();
            return bytesToHexString(bytes);
        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when MD5 is unavailable: it returns the decimal form of String.hashCode,
        // which may start with a minus sign.
        return String.valueOf(src.hashCode());
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF keeps negative bytes to two hex digits, e.g. -1 gives "ff".
            String str = Integer.toHexString(bytes[i] & 0xFF);
            // Pads single digits, e.g. byte 5 gives "5" and is written as "05".
            if (str.length() == 1) {
                sb.append('0');
            }
            sb.append(str);
        }
        return sb.toString();
    }

    private void showpbStep() {
        // setMax runs only if the bar is already attached; otherwise it is skipped while the
        // ticker below still starts.
        if (pbStep != null && pbStep.isAttachedToWindow()) {
            pbStep.setMax(10);
        }
        // Emits 0, 1, 2, … immediately and then once a second, delivered on the main thread for
        // the view update. It runs until onDestroy disposes it.
        mSubscriptions.add(Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long value) {
                        // Ignores ticks once the bar is gone or detached.
                        if (pbStep != null && pbStep.isAttachedToWindow()) {
                            pbStep.setProgress(value.intValue());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    protected void initData() {
        loadAd();
    }

    private TTAdNative mTTAdNative;//广告加载类
    /**
     * Sent as the code id of the AdSlot built in loadSplashAd.
     */
    private String mAdUnitId = "102588478";

    private void loadAd() {
        Log.i(TAG, "loadAd");
        // With ads disabled, the activity finishes without starting the ticker or a request.
        if (!MApp.getInstance().isCanAd()) {
            toJumpMain();
            return;
        }
        showpbStep();
        loadSplashAdGroMore();
    }


    /**
     * Only delegates to loadSplashAd.
     */
    private void loadSplashAdGroMore() {
        loadSplashAd();
    }

    private void loadSplashAd() {
        //step2:设置该广告的获取方式
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);//建SdkManager调用createAdNative方法获得TTAdNative

        //step3:创建开屏广告请求参数AdSlot,具体参数含义参考文档
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // The express size is in dp: the width comes from UIUtils, and the height is the pixel
        // screen height run through px2dip. setImageAcceptedSize below gets the same screen in
        // pixels.
        float mExpressWidth = UIUtils.getScreenWidthDp(this);
        int mImWidth = UIUtils.getScreenWidthInPx(this);


        int screenHeight = UIUtils.getScreenHeight(this);
        float mExpressHeight = UIUtils.px2dip(this, screenHeight);
        //传入期望的模板广告view的宽高，单位dp
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdUnitId)
                .setExpressViewAcceptedSize(mExpressWidth,
                        mExpressHeight)
                .setImageAcceptedSize(mImWidth,
                        screenHeight)
                .build();
        //设置开屏广告点击监听
        CSJSplashAd.SplashAdListener listener = new SplashAdListener(SplashTActivity.this);
        //step4:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot,
                new TTAdNative.CSJSplashAdListener() {

                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd ad) {
                        // Reads mSplashAd rather than ad, so it relies on onSplashLoadSuccess
                        // having stored the ad first. The listener attached here is what later
                        // finishes the activity on close.
                        mSplashAd.setSplashAdListener(listener);
                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                        // A render failure ends the splash.
                        toJumpMain();
                    }


                    @Override
                    public void onSplashLoadSuccess(CSJSplashAd ad) {
                        // A null ad returns without storing, showing or finishing.
                        if (ad == null) {
                            return;
                        }

                        mSplashAd = ad;
                        // Shows the ad inside the cCsj container that the binding fills.
                        mSplashAd.showSplashView(cCsj);

                    }

                    @Override
                    public void onSplashLoadFail(CSJAdError error) {
                        // A load failure, including one caused by the timeout, ends the splash.
                        toJumpMain();
                    }

                },
                AD_TIME_OUT);
    }

    /**
     * Only logs str under its own tag; nothing is shown on screen.
     */
    void showTips(String str) {
        Log.d("dddddd", "showTips " + str);
    }

    /**
     * Set in onSplashLoadSuccess and read in onSplashRenderSuccess.
     */
    private CSJSplashAd mSplashAd;

    /**
     * A non-static inner class, so its callbacks call this activity's toJumpMain directly.
     */
    public class SplashAdListener implements CSJSplashAd.SplashAdListener {

        public SplashAdListener(Activity context) {
            mContextRef = new WeakReference<>(context);
        }

        public WeakReference<Activity> mContextRef;

        @Override
        public void onSplashAdShow(CSJSplashAd ad) {
            Log.d(TAG, "onAdShow");
            // Adds one to the app-wide static counter each time a splash ad is shown.
            MApp.showkp++;
        }

        @Override
        public void onSplashAdClose(CSJSplashAd ad, int closeType) {
            // Whatever closeType reports, the activity finishes.
            toJumpMain();
        }

        @Override
        public void onSplashAdClick(CSJSplashAd ad) {
        }
    }

    /**
     * Called from loadAd, the load and render failures and the ad close; it only calls finish.
     */
    private synchronized void toJumpMain() {
        finish();
    }


    /**
     * The null check on the action keeps equals from throwing when the intent has no action.
     */
    public boolean isFinish() {
        // 如果当前Activity不是任务栈的根Activity，并且intent是根Activity才具有的category，则finish
        if (!isTaskRoot() && getIntent().hasCategory(
                Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(
                Intent.ACTION_MAIN)) {
            finish();
            return true;
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes each live subscription, then empties the list.
        if (null != mSubscriptions) {
            for (Disposable item : mSubscriptions) {
                if (null != item && !item.isDisposed()) {
                    item.dispose();
                }
            }
            mSubscriptions.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so back cannot leave the splash early.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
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
    protected int getChildContentLayoutRes() {
        return R.layout.activity_two_splash2;
    }

}
