/*
 * Runs the app's launch screen. On first launch it shows a consent dialog, and after the user
 * accepts (or straight away on later launches) it starts the step-counting service and tries to
 * show a splash ad before opening MainActivity. loadAd either requests a CSJ splash through
 * TTAdNative or, when MApp reports ads are off, goes straight to MainActivity. A CSJ load or
 * render failure falls through to a KsAdSDK splash, and the close, skip, end and error callbacks
 * all call gomain. Separately, getConfig fetches init data onto MApp, and every Rx timer and
 * request is kept in mSubscriptions and disposed in onDestroy.
 */
package com.callano.pedometer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;
import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.config.TTAdManagerHolder;
import com.callano.pedometer.config.UIUtils;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.net.resp.InitResp;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.widget.dialog.PermissionTipsDialogView;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.SplashAdExtraData;
import com.lxj.xpopup.XPopup;
import com.today.step.lib.TodayStepManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

/**
 * This activity is used to show splash ad.
 */
public class SplashActivity extends AbsTemplateActivity {
    private static final String TAG = "SplashActivity";

    /**
     * Holds whichever splash view is shown: the CSJ ad draws into it through showSplashView, and
     * the Ks ad view is added to it. These bound fields are not private because
     * SplashActivity_ViewBinding assigns them directly.
     */
    @BindView(R.id.activity_two_splash_container_csj)
    FrameLayout mSplashContainer;
    @BindView(R.id.activity_csj_splash_pb_step)
    ZzHorizontalProgressBar pbStep;
    @BindView(R.id.activity_csj_splash_tvFuli)
    TextView tvFuli;

    /**
     * Timeout in milliseconds passed to loadSplashAd, so 4000 gives the CSJ request four seconds.
     */
    private static final int AD_TIME_OUT = 4000;

    /**
     * Set only in onSplashLoadSuccess; it is null until a CSJ ad has loaded.
     */
    private CSJSplashAd mSplashAd;
    /**
     * Created lazily on first launch only; the null check keeps a second call from stacking
     * another dialog.
     */
    private PermissionTipsDialogView permissionTipsDialogView;

    /**
     * Every Rx subscription this screen starts is added here, so onDestroy can dispose timers that
     * would otherwise call loadAd or gomain on a finished activity.
     */
    protected ArrayList<Disposable> mSubscriptions = new ArrayList<>();

    /**
     * Registered with TTAdManagerHolder only when the ad SDK is not yet initialised at the 300 ms
     * check. On success, the 10 ms timer's observeOn moves loadAd onto the main thread, whatever
     * thread reports success. On failure, the CSJ request is skipped and the Ks fallback is used
     * directly.
     */
    private final TTAdSdk.Callback mSettingConfigCallback = new TTAdSdk.Callback() {
        @Override
        public void success() {

            mSubscriptions.add(Observable.timer(10, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            Log.d(TAG, "load ad mSettingConfigCallback success ...");
                            loadAd();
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
        public void fail(int code, String msg) {

            requestSplashScreenKSAdOne();
            Log.d(TAG, "load ad mSettingConfigCallback fail ...");
        }
    };


    /**
     * Mediation request info attached to every AdSlot built in loadSplashAd through
     * MediationAdSlot.
     */
    MediationSplashRequestInfo pangleSplashBottom = new MediationSplashRequestInfo("pangle", "PANGLE_SPLASH_CODE_ID", "PANGLE_APP_ID", "") {
    };

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.activity_two_splash2;
    }

    /**
     * This screen uses no MVP view or presenter, so both factory methods return null.
     */
    @Override
    protected IView getIView() {
        return  null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        // mContext is used later by the consent dialog, XPopup and the Ks ad view.
        mContext = this;
    }

    @Override
    protected void initData() {

        // The dialog path drives ad loading, while getConfig runs in parallel; nothing in the ad
        // flow waits for its result.
        showFirstDialog();
        getConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FStatusBarUtil.setTransparentForImageView(this, null);
    }

    /**
     * Fetches init data and stores the config items, the AES key and the clock offset. Errors are
     * only printed, and the splash flow continues either way.
     */
    private void getConfig() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().init()
                .subscribe(new Consumer<InitResp>() {
                    @Override
                    public void accept(InitResp initResp) throws Exception {
                        if (initResp != null) {
                            if (initResp.configure != null) {
                                MApp.getInstance().setConfigureItems(initResp.configure);
                            }
                            // The same key goes to both MApp and the user cache, so both holders
                            // stay in step.
                            MApp.getInstance().setAeskey(initResp.aesKey);
                            UserDataCacheManager.getInstance().setTempAesKey(initResp.aesKey);
                            // Offset in seconds between the local clock and the server timestamp:
                            // local 1_000_100 minus server 1_000_000 gives 100.
                            Long nowTime = System.currentTimeMillis() / 1000;
                            Long diffTime = nowTime - initResp.timestamp;
                            MApp.getInstance().setDiffTime(diffTime);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * On first launch, ad loading waits until the user accepts the dialog; on any later launch it
     * starts immediately.
     */
    private void showFirstDialog() {
        if (UserDataCacheManager.getInstance().isFirst()) {
            if (permissionTipsDialogView == null) {
                permissionTipsDialogView = new PermissionTipsDialogView(mContext);
                permissionTipsDialogView.setOnClickSubmitListener(new PermissionTipsDialogView.SubmitListener() {
                    @Override
                    public void onClickSubmit() {
                        // Cleared before anything else so that the next launch skips the dialog,
                        // even if the later steps fail.
                        UserDataCacheManager.getInstance().setFirst(false);
                        // After a 100 ms delay on the main thread, runs MApp.initAllConfig and
                        // only then starts the ad flow, so that setup happens after consent.
                        mSubscriptions.add(Observable.timer(100L, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableObserver<Long>() {
                                    @Override
                                    public void onNext(Long aLong) {

                                        MApp.getInstance().initAllConfig();
                                        loadAdWithCallback();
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
                    public void onClickClose() {
                        // Declining shows a short toast and closes the splash, so the app cannot
                        // be used without accepting.
                        Toast.makeText(getApplicationContext(), "\u9605\u8bfb\u5e76\u540c\u610f\u534f\u8bae\u540e\u624d\u80fd\u6b63\u5e38\u4f7f\u7528", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
                new XPopup.Builder(mContext)
                        .asCustom(permissionTipsDialogView)
                        .show();
            }
        } else {
            loadAdWithCallback();
        }
    }

    /**
     * Shows 2 of 10 steps (20%) on the bar. It does nothing when the bar is unbound or not yet
     * attached to a window.
     */
    private void showpbStep() {

        if (pbStep != null && pbStep.isAttachedToWindow()) {

            pbStep.setMax(10);
            pbStep.setProgress(2);
        }
    }

    /**
     * Starts the step service, then schedules two main-thread checks of ad SDK readiness: one at
     * 300 ms and a fallback at 3000 ms. The fallback runs loadAd only if the SDK is still not
     * initialised at that point.
     */
    private void loadAdWithCallback() {

        showpbStep();
        TodayStepManager.startTodayStepService(getApplication());

        mSubscriptions.add(Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {

                        // Load right away if the ad SDK is ready, otherwise wait for its init callback
                        if (TTAdManagerHolder.isIsInitSuccess()) {
                            Log.d(TAG, "load ad \u5f53\u524dconfig\u914d\u7f6e\u5b58\u5728\uff0c\u76f4\u63a5\u52a0\u8f7d\u5e7f\u544a");
                            loadAd();
                        } else {

                            Log.d(TAG, "load ad \u5f53\u524dconfig\u914d\u7f6e\u4e0d\u5b58\u5728\uff0c\u6b63\u5728\u8bf7\u6c42config\u914d\u7f6e....");
                            TTAdManagerHolder.setInitCallback(mSettingConfigCallback);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));

        mSubscriptions.add(Observable.timer(3000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {

                        Log.d(TAG, "load ad TTAdManagerHolder.isIsInitSuccess()" + TTAdManagerHolder.isIsInitSuccess());
                        // Fallback: still not initialized after 3 seconds, load anyway; a later init
                        // then loads nothing more.
                        if (!TTAdManagerHolder.isIsInitSuccess()) {
                            TTAdManagerHolder.setInitCallback(null);
                            loadAd();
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

    /**
     * MApp.isCanAd gates all ad work; when it is false, MainActivity opens with no ad.
     */
    private void loadAd() {
        if (MApp.getInstance().isCanAd()) {
            loadSplashAdGroMore();
        } else {
            gomain();
        }
    }


    private void loadSplashAdGroMore() {
        loadSplashAd("GROMORE_SPLASH_CODE_ID");
    }


    /**
     * Loads the splash ad for the given code id.
     */
    private void loadSplashAd(String codeID) {

        // A new TTAdNative is created for each request, bound to this activity.
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

        int screenWidthInPx = UIUtils.getScreenWidthInPx(this);
        int screenHeight = UIUtils.getScreenHeight(this);
        // Requests a creative sized to the full screen in pixels, with the mediation info from
        // pangleSplashBottom attached.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeID)
                .setImageAcceptedSize(screenWidthInPx, screenHeight)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMediationSplashRequestInfo(pangleSplashBottom).build())
                .build();


        // Created before the request so that the success callback can attach it. Its
        // onSplashAdClose is what moves on to MainActivity after a CSJ ad.
        CSJSplashAd.SplashAdListener listener = new SplashAdListener(this);

        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                mSplashAd = csjSplashAd;
                // The ad is drawn into mSplashContainer first, and the listener is then set to
                // catch its show and close events.
                mSplashAd.showSplashView(mSplashContainer);
                mSplashAd.setSplashAdListener(listener);
            }

            // No ad to load: fall back to the Kuaishou splash, as a render failure does
            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                requestSplashScreenKSAdOne();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {

            }

            // Fall back to the Kuaishou splash ad when rendering fails
            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                Log.d(TAG, "onSplashRenderFail" + csjAdError.getMsg());

                requestSplashScreenKSAdOne();
            }
        }, AD_TIME_OUT);
    }


    /**
     * finish() removes the splash from the back stack, so pressing back in MainActivity does not
     * return here.
     */
    private void gomain() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * CSJ listener used by loadSplashAd. Each show increments MApp.showkp, and closing the ad
     * opens MainActivity.
     */
    public class SplashAdListener implements com.bytedance.sdk.openadsdk.CSJSplashAd.SplashAdListener {

        public WeakReference<Activity> mContextRef;

        public SplashAdListener(Activity contextActivity) {
            mContextRef = new WeakReference<Activity>(contextActivity);
        }

        @Override
        public void onSplashAdShow(CSJSplashAd ad) {
            Log.d(TAG, "onAdShow");
            MApp.showkp++;
        }

        @Override
        public void onSplashAdClick(CSJSplashAd ad) {
            Log.d(TAG, "onAdClicked");

        }

        @Override
        public void onSplashAdClose(CSJSplashAd ad, int closeType) {
            Log.d(TAG, "onSplashAdClose");
            gomain();
        }
    }

    /**
     * Same shape as SplashAdListener, but it logs with a 2 suffix and does not increment
     * MApp.showkp.
     */
    public class SplashAdListener2 implements com.bytedance.sdk.openadsdk.CSJSplashAd.SplashAdListener {

        public WeakReference<Activity> mContextRef;

        public SplashAdListener2(Activity contextActivity) {
            mContextRef = new WeakReference<Activity>(contextActivity);
        }

        @Override
        public void onSplashAdShow(CSJSplashAd ad) {
            Log.d(TAG, "onAdShow2");
        }

        @Override
        public void onSplashAdClick(CSJSplashAd ad) {
            Log.d(TAG, "onAdClicked2");

        }

        @Override
        public void onSplashAdClose(CSJSplashAd ad, int closeType) {
            Log.d(TAG, "onSplashAdClose2");
            gomain();
        }
    }

    /**
     * Fallback splash reached when the CSJ load or render fails, or when ad SDK init fails. It
     * requests a Ks splash for a fixed scene id, and every error path ends in gomain, so the user
     * is never left on the splash.
     */
    public void requestSplashScreenKSAdOne() {

        SplashAdExtraData data = new SplashAdExtraData();
        data.setDisableShakeStatus(true);

        KsScene scene = new KsScene.Builder(8341000081L).build();
        // When KsAdSDK hands back no load manager, no Ks request is made and MainActivity opens at
        // once.
        if (KsAdSDK.getLoadManager() != null) {
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int code, String msg) {
                    Log.e(TAG, "\u5feb\u624b load feed ks ad error : " + code + ", " + msg);
                    gomain();
                }

                @Override
                public void onRequestResult(int adNumber) {
                    // Only logs the number of ads returned; showing the ad is left to
                    // onSplashScreenAdLoad.
                    Log.e(TAG, "\u5feb\u624b error :\u5f00\u5c4f\u2f34\u544a\u2f34\u544a\u8bf7\u6c42\u586b\u5145 " + adNumber);
                }

                @Override
                public void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd) {

                    // Builds the Ks view with an interaction listener. A show error, the end of
                    // the ad or a skip each open MainActivity, while clicks and download-dialog
                    // events do nothing.
                    View splashView = splashScreenAd.getView(SplashActivity.this.mContext, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdShowError(int code, String msg) {
                            gomain();
                        }

                        @Override
                        public void onAdShowStart() {
                        }

                        @Override
                        public void onAdShowEnd() {
                            gomain();
                        }

                        @Override
                        public void onSkippedAd() {
                            gomain();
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
                    });

                    // Fills the container in both directions so that the ad covers the whole
                    // splash area.
                    ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    splashView.setLayoutParams(layoutParams);

                    // Added to the same container the CSJ ad would use.
                    mSplashContainer.addView(splashView);
                }
            });
        } else {

            gomain();
        }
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

        // Disposes every pending timer and the config request, so that none of their callbacks run
        // after the activity is gone.
        if (mSubscriptions != null) {

            for (Disposable disposable : mSubscriptions) {
                // Entries that are already disposed, or null, are skipped.
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
            // Clearing drops the references to the disposed subscriptions.
            mSubscriptions.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Swallow the back and home keys while the splash is showing
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the default back handling never finishes the
            // activity; only gomain or declining the dialog leaves this screen.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
