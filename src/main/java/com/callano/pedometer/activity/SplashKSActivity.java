/*
 * Shows a full-screen splash ad from the KsAdSDK and finishes the activity when the ad ends, is
 * skipped, fails or cannot be requested. initData stores the activity in mActivity and calls
 * loadAd. loadAd either finishes at once when MApp says ads are off, or starts a one-second
 * progress ticker and requests the ad. The load callback hands the ad to addFragment, which puts
 * the ad's view into the container, and every exit goes through toJumpMain. The ticker
 * subscription kept in mSubscriptions is disposed in onDestroy, and the back and home keys are
 * consumed while the screen is up.
 */
package com.callano.pedometer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;

import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

/**
 * 开屏Activity
 */
public class SplashKSActivity extends AbsTemplateActivity {

    private static final String TAG = "SplashActivityKS";
    private final int mTotalTime = 1000 * 3 + 500;


    @BindView(R.id.activity_two_splash_container_csj)
    ViewGroup cCsj;

    @BindView(R.id.activity_csj_splash_pb_step)
    ZzHorizontalProgressBar pbStep;
    /**
     * Collects the Rx subscriptions this screen starts so onDestroy can dispose them; showpbStep
     * adds the only one here.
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
        // Hashes the bytes of src in the platform default charset and returns 32 lowercase hex
        // characters, two for each of the 16 digest bytes; a null src throws at getBytes.
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(src.getBytes());
            byte[] bytes = mDigest.digest();
            return bytesToHexString(bytes);
        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when MD5 is unavailable: it returns the decimal form of String.hashCode
        // instead, which is shorter than a hex digest and may start with a minus sign.
        return String.valueOf(src.hashCode());
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps the signed byte to 0..255, so byte -1 gives "ff" rather than
            // "ffffffff".
            String str = Integer.toHexString(bytes[i] & 0xFF);
            // Pads one-digit values so each byte takes two characters, e.g. 10 gives "a" and is
            // written as "0a".
            if (str.length() == 1) {
                sb.append('0');
            }
            sb.append(str);
        }
        return sb.toString();
    }

    private void showpbStep() {
        if (pbStep != null) {
            // Ten steps at one tick per second, so the bar reaches its max after ten seconds of
            // waiting.
            pbStep.setMax(10);
        }
        // Emits 0, 1, 2, … at once and then every second. Timing runs on the io scheduler, and
        // values are delivered on the main thread because the view may only be touched there. The
        // stream never completes by itself, so it runs until onDestroy disposes it.
        mSubscriptions.add(Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long value) {
                        // Skips the update once the bar is gone or detached from the window, e.g.
                        // while the activity is being torn down.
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
        // Must be set before any ad loads, since addFragment passes mActivity to getView.
        mActivity = this;
        loadAd();
    }

    private void loadAd() {
        // With ads disabled, neither the ticker nor a request is started; the activity just
        // finishes.
        if (!MApp.getInstance().isCanAd()) {
            toJumpMain();
            return;
        }
        showpbStep();
        requestSplashScreenAd();
    }

    /**
     * Every exit ends here: loadAd, both failure paths of requestSplashScreenAd, and the
     * show-error, show-end and skip callbacks. It only calls finish, so control returns to
     * whatever lies below this activity in the task.
     */
    private synchronized void toJumpMain() {
        finish();
    }


    /**
     * The null check on the action keeps equals from throwing for intents that carry no action.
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
        // Disposes each subscription that is still live, then empties the list.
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
        // Returning true consumes the key, so back cannot leave the splash before toJumpMain runs.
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

    Activity mActivity;
    private Long ksId = 8341000081L;//快手开屏广告位ID
    /**
     * Last ad delivered by the SDK; set on load and cleared on load error, show error and click.
     */
    KsSplashScreenAd ksSplashScreenAd = null;

    public void requestSplashScreenAd() {
        // Wraps ksId in the scene object the load manager expects.
        KsScene scene = new KsScene.Builder(ksId).build();

        // A null load manager ends the splash at once, because no callback would ever arrive.
        if (KsAdSDK.getLoadManager() != null) {
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                    Log.d(TAG, "快手  onSplashScreenAdLoad");
                    // Keeps the ad and immediately builds and attaches its view.
                    SplashKSActivity.this.ksSplashScreenAd = ksSplashScreenAd;
                    addFragment(ksSplashScreenAd);
                }

                @Override
                public void onError(int i, String s) {
                    // Any load failure, whatever code i and message s it carries, ends the splash.
                    Log.d(TAG, "onAdLeftApplication  开屏广告请求失败" + i + s);
                    SplashKSActivity.this.ksSplashScreenAd = null;
                    toJumpMain();
                }

                @Override
                public void onRequestResult(int i) {
                    // Only logs the count i; the flow continues in onSplashScreenAdLoad or
                    // onError.
                    Log.d(TAG, "快手 onRequestResult  adNumber" + i);
                }
            });

        } else { //SDK未初始化
            toJumpMain();
        }
    }

    private void addFragment(KsSplashScreenAd ksSplashScreenAd) {
        // Of these callbacks, only show error, show end and skip finish the activity. A click only
        // drops the stored ad, and the three download-tip dialog callbacks do nothing.
        KsSplashScreenAd.SplashScreenAdInteractionListener listener = new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                //展示广告后发生点击时回调
                SplashKSActivity.this.ksSplashScreenAd = null;
            }

            @Override
            public void onAdShowError(int i, String s) {   //开屏广告出错时，结束开屏流程
                SplashKSActivity.this.ksSplashScreenAd = null;
                toJumpMain();
            }

            @Override
            public void onAdShowEnd() { //展示过程结束时调用
                Log.d(TAG, "快手  onAdShowEnd");
                toJumpMain();
            }

            @Override
            public void onAdShowStart() {
                Log.d(TAG, "快手  onAdShowStart");
            }

            @Override
            public void onSkippedAd() {
                Log.d(TAG, "onRequestResult  onSkippedAd");
                toJumpMain();
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }

            @Override
            public void onDownloadTipsDialogCancel() {

            }
        };
        // Passes mActivity, set in initData, and the listener above to getView to obtain the ad's
        // view.
        View mSplashScreenView = ksSplashScreenAd.getView(mActivity, listener);
        // If an earlier callback has already finished the activity, the view is obtained but not
        // attached.
        if (!this.isFinishing()) { //activity未结束
            ViewGroup container = findViewById(R.id.activity_two_splash_container_csj);
            // Clears the container first so only this ad's view is shown.
            container.removeAllViews();
            // MATCH_PARENT in both directions makes the ad fill the container.
            mSplashScreenView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(mSplashScreenView);
        }
    }
}
