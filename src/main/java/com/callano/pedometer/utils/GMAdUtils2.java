/*
 * Shows full-screen and banner ads, first from the bytedance openadsdk and, when that fails, from
 * the kwad SDK. Each public show method returns early unless both MApp.getInstance().isCanAd() and
 * SUtils.isCanAd() allow ads. showfullVedioGM loads a full-screen video and shows it on load; on a
 * load error it calls requestInterstitialAdcsj with a fixed scene id, which loads and shows a kwad
 * interstitial. iniAdFeed loads one feed ad into a FrameLayout and falls back to initKuaiShou on
 * an error or an empty result. State is static: the last loaded full-screen ad and adClicked,
 * which is set when a kwad interstitial is clicked.
 */
package com.callano.pedometer.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import cn.frank.androidlib.utils.system.DisplayUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.callano.pedometer.MApp;
import com.callano.pedometer.config.TTAdManagerHolder;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.List;

public class GMAdUtils2 {

    private static String TAG = "GMAdUtils";
    /**
     * Replaced by each successful load in showfullVedioGM; it keeps a reference to the ad after it
     * is shown.
     */
    private static TTFullScreenVideoAd mttFullVideoAd;

    private static KsFullScreenVideoAd mKsInterstitialAd;

    /**
     * Set to true only through markAdClicked; nothing here resets it.
     */
    public static  boolean adClicked = false;

    /**
     * 标记广告已经点击
     */
    private static String markAdClicked() {
        // Returns "" so the call can be appended to the click log message while setting the flag.
        adClicked = true;
        return "";
    }

    /**
     * Adding 0.5 before truncation rounds positive results to the nearest pixel: 10dp at density
     * 2.75 gives 27.5 + 0.5 = 28.0, so 28.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 全屏广告（插屏广告）：穿山甲
     */
    public static void showfullVedioGM(Context mContext, String ids) {
        // Both gates must pass; if either refuses, nothing is uploaded or loaded.
        if(!MApp.getInstance().isCanAd()){
            return;
        }
        if(!SUtils.isCanAd()){
            return;
        }

        // These uploads run before the ad request, so they happen whether or not an ad loads.
        AdCommonBizUtils.uploadActiveNextDay();
        AdCommonBizUtils.uploadActive();

        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ids)
                .build();
        //step4:请求广告，对请求回调的广告作渲染处理
        Log.d(TAG, "Callback --> showfullVedioGM" + " id   " + ids);
        // The load is asynchronous; the result arrives through this listener.
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "Callback --> onError: " + code + ", " + message);
                // Falls back to a kwad interstitial with a fixed scene id. That path casts
                // mContext to Activity, so a non-Activity context throws ClassCastException there.
                requestInterstitialAdcsj(mContext, 8341000082L);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.d(TAG, "Callback --> onFullScreenVideoAdLoad");
                // The listener must be set before showFullScreenVideoAd so the show callback is
                // not missed.
                mttFullVideoAd = ad;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "Callback --> FullVideoAd show");
                        // Counts every shown full-screen ad in the shared MApp.showcp counter.
                        MApp.showcp++;
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "Callback --> FullVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "Callback --> FullVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "Callback --> FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "Callback --> FullVideoAd skipped");
                    }

                });
                // The ad is shown as soon as it loads, without waiting for the cached callbacks.
                // mContext must be an Activity.
                mttFullVideoAd.showFullScreenVideoAd((Activity) mContext);
            }

            // Both cached callbacks only log; showing does not depend on them.
            @Override
            public void onFullScreenVideoCached() {
                Log.d(TAG, "Callback --> onFullScreenVideoCached" + "  " + ids);

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.d(TAG, "Callback --> onFullScreenVideoCached");
            }
        });

    }

    /**
     * 全屏广告（插屏广告）：快手
     */
    public static void showfullVedioKs(Activity mContext, Long posId) {
        // Skips the bytedance path and asks kwad directly, but only after the same two gates.
        if(!MApp.getInstance().isCanAd()){
            return;
        }
        if(!SUtils.isCanAd()){
            return;
        }
        // posId is unboxed, so a null Long throws NullPointerException.
        requestInterstitialAdcsj(mContext, posId);
    }

    /**
     * Loads a Ks interstitial for scene posId and shows the first ad at once. mContext must be an
     * Activity. Errors are only logged, with no further fallback.
     */
    public static void requestInterstitialAdcsj(Context mContext, long posId) {
        // Cleared on every request; the loaded ad is kept in a local variable rather than in this
        // field.
        mKsInterstitialAd = null;
        KsScene scene = new KsScene.Builder(posId).build();
        //获取广告管理类
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                // A failed load ends here; no ad is shown and no further fallback is tried.
                Log.e(TAG, "requestInterstitialAdcsj load ad code " + code + "msg" + msg);
            }

            @Override
            public void onRequestResult(int adNumber) {

            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> adList) {

                //成功拿到广告类型
                if (adList == null || adList.size() <= 0) {
                    // An empty or null result shows nothing.
                    return;
                }
                // Only the first ad is used, even if more were returned.
                KsInterstitialAd ksInterstitialAd = adList.get(0);

                // Video plays with sound off.
                KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder().videoSoundEnable(false).build();
                if (null != ksInterstitialAd) {
                    ksInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            // A click sets adClicked through markAdClicked.
                            Log.i("dd", "onAdClicked" + markAdClicked());
                        }

                        @Override
                        public void onAdShow() {
                        }

                        @Override
                        public void onPageDismiss() {
                            Log.i(TAG, "插屏广告关闭");

                        }

                        @Override
                        public void onSkippedAd() {
                        }

                        @Override
                        public void onAdClosed() {
                        }

                        @Override
                        public void onVideoPlayStart() {
                        }


                        @Override
                        public void onVideoPlayEnd() {
                        }

                        @Override
                        public void onVideoPlayError(int what, int extra) {
                        }
                    });

                    // Shown immediately on load; the cast requires an Activity.
                    ksInterstitialAd.showInterstitialAd((Activity) mContext, playConfig);
                }

            }
        });
    }


    /**
     * banner广告：穿山甲
     */
    public static void iniAdFeed(Activity context, FrameLayout flBanner, String id) {
        if(!MApp.getInstance().isCanAd()){
            return;
        }
        if(!SUtils.isCanAd()){
            return;
        }
        // The container is cleared before loading, so an old banner disappears even if both SDKs
        // then fail.
        flBanner.removeAllViews();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);

        // Converts the screen width from pixels to dp and subtracts 20. For example, 1080px at
        // density 3 gives 360dp, so 340.
        int width = (int) DensityUtil.px2dp(DisplayUtil.getScreenWidth(context)) - 20;

        ttAdNative.loadFeedAd(new AdSlot.Builder()
                .setCodeId(id)
                .setExpressViewAcceptedSize(width, 0)//单位dp,期望个性化模板广告view的size,高度0表示高度会自适应
                .setAdCount(1)
                .setOrientation(2)
                .setMediationAdSlot(new MediationAdSlot.Builder()//聚合广告扩展参数
                        .setMuted(true) //设置静音, true对所有平台有效
                        .setBidNotify(true)//开启bidding竞胜和竞败通知
                        .setSplashShakeButton(true)//开屏时是否开启摇一摇功能
                        .setSplashPreLoad(true)//开屏开启预判断
                        .setAllowShowCloseBtn(true)//个性化模板广告，是否允许显示自定义的关闭按钮
                        .build())
                .build(), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "iniAdFeed onError " + message);
                // On an error, kwad is tried with the same width.
                initKuaiShou(context, flBanner, width);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {

                Log.d(TAG, "onFeedAdLoad " + (list == null ? 0 : list.size()));
                // A null or empty result also falls back to kwad.
                if (list == null || list.isEmpty()) {
                    initKuaiShou(context, flBanner, width);
                    return;
                }
                TTFeedAd ad = list.get(0);
                // Listeners are attached before render() so the render-success callback can add
                // the view.
                bindAdListener(ad, flBanner);
                bindDislike(context, ad, flBanner);
                ad.render();

            }
        });

    }

    /**
     * On render success, adds the ad view to flBanner. The container was cleared in iniAdFeed, not
     * here.
     */
    private static void bindAdListener(TTFeedAd ad, FrameLayout flBanner) {
        ad.setExpressRenderListener((view, width, height, isExpress) -> {
            Log.d(TAG, "onRenderSuccess " + width + "*" + height + "  -" + isExpress);
            flBanner.addView(ad.getAdView());
        });
    }

    /**
     * Choosing a dislike option clears the banner; cancelling only logs.
     */
    private static void bindDislike(Activity context, TTFeedAd ad, FrameLayout flBanner) {
        ad.setDislikeCallback(context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                Log.d(TAG, "setDislikeCallback onShow ");
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.d(TAG, "setDislikeCallback onSelected ");
                flBanner.removeAllViews();
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "setDislikeCallback onCancel ");
            }
        });
    }

    /**
     * Loads one kwad feed ad for a fixed scene with the given width and height 0, and puts its
     * view in flBanner. Any exception during setup is printed and ignored.
     */
    private static void initKuaiShou(Context context, FrameLayout flBanner, int width) {
        try {
            //自定义参数
            KsScene scene = new KsScene.Builder(8341000083L)
                    .width(width)
                    .height(0)
                    .adNum(1).build();

            //信息流广告
            KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
                @Override
                public void onError(int code, String msg) {
                    Log.i(TAG, "onError" + msg);
                }

                @Override
                public void onFeedAdLoad(List<KsFeedAd> adList) {
                    // Nothing is shown if no ad is returned.
                    if (adList == null || adList.isEmpty()) {
                        return;
                    }
                    View view = adList.get(0).getFeedView(context);
                    // If the ad yields no view, the container keeps its current contents.
                    if (view == null) {
                        return;
                    }
                    // The container is cleared only once a view exists, so it holds just this ad.
                    flBanner.removeAllViews();
                    flBanner.addView(view);
                    final KsFeedAd ad = adList.get(0);
                    ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                        }

                        @Override
                        public void onAdShow() {
                        }

                        @Override
                        public void onDislikeClicked() {
                            // Removes the ad from the loaded list and clears the banner when the
                            // user dislikes it.
                            adList.remove(ad);
                            flBanner.removeAllViews();
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }
                    });
                }
            });

        } catch (Exception e) {
            // Exceptions from building the scene or starting the load are only printed.
            e.printStackTrace();
        }
    }

}
