/*
 * Records a ride from start to upload. Once permissions are granted, a spoken countdown runs and
 * then a one-second tick counts the seconds. Location fixes arrive every three seconds; accurate
 * ones add points to a PathRecord, grow the distance and redraw the map with a smoothed line. A
 * two-page ViewPager and two RxBus tags pause and resume the ride, and a two-second check speaks
 * each new whole kilometre through the speech engine. Stopping screenshots the map, uploads the
 * image to object storage with a temporary token, posts the trajectory to the server, stores it
 * locally and opens the detail screen. The shared state is seconds, distance, record, lastLatLng
 * and isSteping.
 */
package com.callano.pedometer.activity.ride;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.widget.viwpager.AssetsRecordViewPageAdapter;

import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeTtsCallback;
import com.alibaba.idst.nui.NativeNui;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.callano.pedometer.R;
import com.callano.pedometer.audio.player.AudioPlayer;
import com.callano.pedometer.audio.player.AudioPlayerCallback;
import com.callano.pedometer.audio.player.Auth;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.db.DataManager;
import com.callano.pedometer.db.RealmHelper;
import com.callano.pedometer.db.bean.PathRecord;
import com.callano.pedometer.db.bean.SportTrajectoryRecord;
import com.callano.pedometer.floating.SuspendUtils;
import com.callano.pedometer.fragment.ride.RideToPauseFragment;
import com.callano.pedometer.fragment.ride.RideToResumeFragment;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.net.resp.AddFootRecordResp;
import com.callano.pedometer.net.resp.OSSTokenResp;
import com.callano.pedometer.server.FloatingMusicService;
import com.callano.pedometer.server.RideService;
import com.callano.pedometer.utils.CalcUtils;
import com.callano.pedometer.utils.CommonBizUtils;
import com.callano.pedometer.utils.CountTimerUtil;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.utils.foot.MapUtils;
import com.callano.pedometer.utils.foot.PathSmoothTool;
import com.callano.pedometer.widget.dialog.DoubleTipsDialogView;
import com.callano.pedometer.widget.dialog.FloatScreenTipsDialogView;
import com.callano.pedometer.widget.dialog.FootLoginTipsDialogView;
import com.callano.pedometer.widget.view.CustomerToast;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import org.json.JSONObject;

/**
 * No presenter is used, so createPresenter and getIView return null. The layout comes from
 * getChildContentLayoutRes. The ride record is not passed in the launching intent; it is restored
 * from UserDataCacheManager in initData.
 */
public class RideActivity extends AbsTemplateActivity {

    public static final String ROUTE_ID = "ROUTE_ID";
    protected final String TAG = getClass().getSimpleName();

    /**
     * Builds an explicit intent with no extras, so every launch starts from the cached or fresh
     * PathRecord chosen in initData.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RideActivity.class);
        context.startActivity(intent);
    }

    //自动更新间隔
    private final Long interval = 3 * 1000L;

    /**
     * Distance threshold in metres, checked in onStopFoot. For example, a ride of 80 m shows a
     * toast and closes the screen without uploading, while 100 m or more goes on to
     * uploadThumbnail.
     */
    private final double minSaveDistance = 100;
    @BindView(R.id.act_ride_customer_iv_top)
    ImageView ivTop;
    @BindView(R.id.act_ride_customer_ll)
    FrameLayout llCustomer;

    @BindView(R.id.act_ride_vp_btn)
    ViewPager mViewPager;
    /**
     * Adapter over mFragmentList. Page 0 is RideToResumeFragment and page 1 is
     * RideToPauseFragment. In onPageSelected, selecting index 1 resumes tracking and selecting
     * index 0 pauses it.
     */
    private AssetsRecordViewPageAdapter assetsRecordViewPageAdapter;
    private final List<Fragment> mFragmentList = new ArrayList<>();
    //地图
    @BindView(R.id.act_ride_map)
    MapView mapView;
    @BindView(R.id.act_ride_map_fl)
    FrameLayout flMap;
    /**
     * Fetched from mapView only once, in toInitData. updateLocation, updateStopLocationStyle,
     * pauseStep and uploadThumbnail all call methods on it, so they depend on toInitData having
     * run.
     */
    private AMap aMap;
    /**
     * Formats kilometres with two decimals, e.g. 1.234 becomes "1.23", for the card and map
     * distance views.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Bound to the main looper, so TimeRunnable can update the time views directly on each tick.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final boolean b_savewav = false;
    private OutputStream output_file = null;

    /**
     * Model directory filled in by initAliYun. playFootKM reuses it when it has to initialise the
     * engine again.
     */
    private String asset_path;
    /**
     * Set only when Initialize returns 0. Both speech callbacks ignore everything while it is
     * false, and playFootKM uses it to decide whether to retry initialisation.
     */
    private boolean initialized = false;

    /**
     * Receives the synthesized audio chunks from onTtsDataCallback. It is started, paused and
     * resumed by the engine's event callback and stopped in onDestroy.
     */
    private final AudioPlayer mAudioTrack = new AudioPlayer(new AudioPlayerCallback() {
        @Override
        public void playStart() {
            Log.i("playStart", "start play");
        }

        @Override
        public void playOver() {

        }
    });

    /**
     * If copying the model assets fails, the method returns early and initialized stays false. The
     * first kilometre announcement then tries Initialize again with the same path.
     */
    private void initAliYun() {
        asset_path = CommonUtils.getModelPath(mContext);
        boolean ret = CommonUtils.copyAssetsData(mContext);
        if (!ret) {
            return;
        }

        if (Initialize(asset_path) == 0) {
            initialized = true;
        }
    }

    /**
     * Collects whichever of fine location, read storage and write storage are not yet granted on
     * API 23 and above. Below API 23 the list stays empty and toInitData runs at once. Otherwise
     * the missing permissions are requested with code 1024, and tracking only starts from
     * onRequestPermissionsResult.
     */
    private void checkAndRequestPermission() {
        List<String> permissionList = new ArrayList<>();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        if (permissionList.size() == 0) { //非初次安装或者6.0以下安装，直接初始化
            toInitData();
        } else { //请求权限
            String[] permissions = new String[permissionList.size()];
            permissionList.toArray(permissions);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                requestPermissions(permissions, 1024);
            }
        }
    }

    /**
     * Returns false on the first denied entry. An empty array yields true.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tracking starts only when the code is 1024 and nothing was denied. In every other case a
     * dialog explains why the permissions are needed. Submit opens this app's system details page
     * and closes the ride screen; cancel leaves the screen open with nothing started.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            toInitData();
        } else {
            //用户拒绝后再次提示
            FloatScreenTipsDialogView secondDialog = new FloatScreenTipsDialogView(mContext, "为了更好的记录您的徒步轨迹，您需要先开启，定位，存储，悬浮窗权限");
            secondDialog.setOnClickSubmitListener(new FloatScreenTipsDialogView.SubmitListener() {
                @Override
                public void onClickSubmit() {
                    //跳转到应用程序信息界面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onClickCancel() {

                }
            });
            new XPopup.Builder(this.getContext()).asCustom(secondDialog).show();
        }
    }

    /**
     * Registers the event, data and volume callbacks with the engine and passes the ticket from
     * genTicket with verbose logging. It then sets the sample rate, voice and subtitle parameters.
     * These parameters are set even when initialisation returned a non-zero code, which is only
     * logged. The return value is the engine's code, and callers treat 0 as success.
     */
    private int Initialize(String workspace) {
        int ret = NativeNui.GetInstance().tts_initialize(new INativeTtsCallback() {
            @Override
            public void onTtsEventCallback(INativeTtsCallback.TtsEvent event, String task_id, int ret) {
                // initialized is assigned only after this registration returns. Any event that
                // arrives before that is dropped here.
                if (!initialized) {
                    return;
                }
                Log.i(TAG, "tts event:" + event + " task id " + task_id + " ret " + ret);
                // Maps each engine event onto the shared player: start and resume play it, pause
                // pauses it, and end marks sending as finished. Error events do nothing.
                if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_START) {
                    mAudioTrack.play();
                    Log.i(TAG, "start play");
                } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_END) {
                    Log.i(TAG, "play end");
                    mAudioTrack.isFinishSend(true);
                } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_PAUSE) {
                    mAudioTrack.pause();
                    Log.i(TAG, "play pause");
                } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_RESUME) {
                    mAudioTrack.play();
                } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_ERROR) {
                }
            }

            @Override
            public void onTtsDataCallback(String info, int info_len, byte[] data) {
                if (!initialized) {
                    return;
                }
                Log.i("onTtsDataCallback", "info: " + info + "info_len: " + info_len);
                // An empty info string is not logged a second time.
                if (info.length() > 0) {
                    Log.i("onTtsDataCallback", "info: " + info);
                }
                // Only non-empty chunks go to the player, so a callback that carries only info
                // text adds no audio.
                if (data.length > 0) {
                    mAudioTrack.setAudioData(data);
                    Log.i(TAG, "write:" + data.length);
                }
            }

            @Override
            public void onTtsVolCallback(int vol) {
                Log.i(TAG, "tts vol " + vol);
            }
        }, genTicket(workspace),Constants.LogLevel.LOG_LEVEL_VERBOSE,true);

        if (ret != 0) {
            Log.i(TAG, "create failed" + ret);
        }

        NativeNui.GetInstance().setparamTts("sample_rate", "16000");
        NativeNui.GetInstance().setparamTts("font_name", "Xiaomei");
        NativeNui.GetInstance().setparamTts("enable_subtitle", "1");
        return ret;
    }

    /**
     * Adds the service endpoint and the model workspace to the JSON that Auth provides. If any
     * step throws, the exception is printed and the ticket is returned as it stood before the
     * failure, so the engine still gets called.
     */
    private String genTicket(String workspace) {
        String ticket = "";
        try {
            JSONObject object = Auth.getAliYunTicket();
            object.put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1");
            object.put("workspace", workspace);
            ticket = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "UserContext:" + ticket);
        return ticket;
    }

    /**
     * Text of the most recent announcement, rebuilt on each call to playFootKM.
     */
    private String audioFootKM = "";
    /**
     * Whole kilometres already announced. startStepService compares it with the current floor of
     * distance to detect a new kilometre.
     */
    private int playFootKM = 0;

    /**
     * Returns early at zero, so nothing is spoken during the first 999 m. If the engine is not
     * ready it retries Initialize first. It then speaks the kilometre count together with the
     * elapsed seconds formatted by MapUtils.formatsecondsStr.
     */
    private void playFootKM() {
        if (playFootKM == 0) {
            return;
        }
        if (!initialized) { //没有初始化引擎
            Log.i(TAG, "init tts");
            initialized = Initialize(asset_path) == 0;
        }
        audioFootKM = "已骑行" + playFootKM + "公里" + "，已骑行了" + (MapUtils.formatsecondsStr(seconds));
        Log.i(TAG, "start play tts");
        NativeNui.GetInstance().startTts("1", "", audioFootKM);
    }

    /**
     * The map button hides the stats card and the top image and shows the full map; the back
     * button reverses this. The location button calls startLocation, which does nothing while a
     * client exists, so it only restarts positioning after the client has been destroyed, for
     * example after a pause.
     */
    @OnClick({R.id.act_ride_iv_map, R.id.act_ride_map_iv_back, R.id.act_ride_map_iv_float_location})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.act_ride_iv_map:
                llCustomer.setVisibility(View.GONE);
                ivTop.setVisibility(View.GONE);
                flMap.setVisibility(View.VISIBLE);
                break;
            case R.id.act_ride_map_iv_back:
                llCustomer.setVisibility(View.VISIBLE);
                ivTop.setVisibility(View.VISIBLE);
                flMap.setVisibility(View.GONE);
                break;
            case R.id.act_ride_map_iv_float_location:
                startLocation();
                break;
        }
    }

    /**
     * The cached record is the one saved in onSaveInstanceState, so a recreated screen carries on
     * the same path points. The permission check can start tracking straight away through
     * toInitData, before initAliYun has finished. The first announcement only happens once
     * distance reaches 1000 m.
     */
    @Override
    public void initData() {
        if (UserDataCacheManager.getInstance().getFootLastRecord() != null) {
            record = UserDataCacheManager.getInstance().getFootLastRecord();
        } else {
            record = new PathRecord();
        }
        dataManager = new DataManager(new RealmHelper());
        checkAndRequestPermission();
        initAliYun();
    }

    /**
     * Shown from toShowFloatScreen whenever the user is not logged in, because onStopFoot drops
     * unsaved data for logged-out users.
     */
    private void loginTips() {
        FootLoginTipsDialogView dialogView = new FootLoginTipsDialogView(mContext, "未登录时产生的运动数据无法保存，请先登录。");
        dialogView.setOnClickSubmitListener(new FootLoginTipsDialogView.SubmitListener() {
            @Override
            public void onClickSubmit() {
                CommonBizUtils.isLogin(mContext);
            }

            @Override
            public void onClickCancel() {

            }
        });
        new XPopup.Builder(this.getContext()).asCustom(dialogView).show();
    }

    @BindView(R.id.act_ride_fl_count_timer)
    FrameLayout flCountTimer;
    @BindView(R.id.act_ride_tv_number_anim)
    TextView tvNumberAnim;
    @BindView(R.id.act_ride_cv)
    CardView cv;
    @BindView(R.id.act_ride_iv_gps)
    ImageView ivGps;

    /**
     * isSteping is set before the countdown, while the timer itself starts only in the end
     * callback through startStep. The map setup, polyline options, kilometre check and RideService
     * all start right away, in parallel with the countdown animation.
     */
    private void toInitData() {
        isSteping = true;
        resetFootCache();
        play321GoMedia();
        //开始动画
        CountTimerUtil.start(tvNumberAnim, new CountTimerUtil.AnimationState() {
            @Override
            public void start() {

            }

            @Override
            public void repeat() {

            }

            @Override
            public void end() {
                // When the countdown finishes, the card replaces the countdown overlay, seconds
                // and the start time are reset, and the overlay permission check runs.
                flCountTimer.setVisibility(View.GONE);
                cv.setVisibility(View.VISIBLE);
                startStep();
                toShowFloatScreen();
            }
        });

        // The null check means a repeated call reuses the same map and does not reattach the
        // location source.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }

        initPolyline();
        startStepService();
        //开启常驻通知
        footServiceIntent = new Intent();
        // The service intent is kept in a field so that onDestroy can stop the same RideService.
        footServiceIntent.setClass(this, RideService.class);
        if (footServiceIntent != null) {
            startService(footServiceIntent);
        }
    }


    /**
     * Without overlay permission, a dialog offers the system overlay settings under request code
     * 1000. In every branch, a user who is not logged in also gets loginTips, whether the dialog
     * is confirmed or cancelled.
     */
    private void toShowFloatScreen() {
        if (!SuspendUtils.checkFloatPermission(this)) {
            //提示
            FloatScreenTipsDialogView dialogview = new FloatScreenTipsDialogView(mContext);
            dialogview.setOnClickSubmitListener(new FloatScreenTipsDialogView.SubmitListener() {
                @Override
                public void onClickSubmit() {
                    if (!UserDataCacheManager.getInstance().isLogin()) {
                        loginTips();
                    }
                    // Opening the overlay settings is wrapped in a try block, so a device without
                    // that settings screen only prints the exception.
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + mContext.getPackageName()));
                        startActivityForResult(intent, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClickCancel() {
                    if (!UserDataCacheManager.getInstance().isLogin()) {
                        loginTips();
                    }
                }
            });
            new XPopup.Builder(this.getContext()).asCustom(dialogview).show();
        } else {
            if (!UserDataCacheManager.getInstance().isLogin()) {
                loginTips();
            }
        }
    }

    //音乐
    private MediaPlayer footActionMediaPlayer;

    /**
     * All four cue methods share footActionMediaPlayer. Each one stops and releases the previous
     * player before loading its own asset, so a new cue always cuts off the one still playing.
     * Preparation is asynchronous and playback starts from onPrepared through playMedia. The asset
     * descriptor can be closed once setDataSource has returned.
     */
    private void play321GoMedia() {
        try {
            if (footActionMediaPlayer != null) {
                footActionMediaPlayer.stop();
                footActionMediaPlayer.release();
                footActionMediaPlayer = null;
            }
            if (footActionMediaPlayer == null) {
                footActionMediaPlayer = new MediaPlayer();
                footActionMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                AssetFileDescriptor fileDescriptor = mContext.getAssets().openFd("foot_go.mp3");
                footActionMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                footActionMediaPlayer.prepareAsync();
                footActionMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        playMedia();
                    }
                });
                fileDescriptor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as play321GoMedia with the resume sound. It is called when the pager moves to
     * page 1.
     */
    private void playResumeMedia() {
        try {
            if (footActionMediaPlayer != null) {
                footActionMediaPlayer.stop();
                footActionMediaPlayer.release();
                footActionMediaPlayer = null;
            }
            if (footActionMediaPlayer == null) {
                footActionMediaPlayer = new MediaPlayer();
                footActionMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                AssetFileDescriptor fileDescriptor = mContext.getAssets().openFd("foot_resume.mp3");
                footActionMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                footActionMediaPlayer.prepareAsync();
                footActionMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        playMedia();
                    }
                });
                fileDescriptor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as play321GoMedia with the finish sound. It is played first thing in onStopFoot.
     */
    private void playFinishMedia() {
        try {
            if (footActionMediaPlayer != null) {
                footActionMediaPlayer.stop();
                footActionMediaPlayer.release();
                footActionMediaPlayer = null;
            }
            if (footActionMediaPlayer == null) {
                footActionMediaPlayer = new MediaPlayer();
                footActionMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                AssetFileDescriptor fileDescriptor = mContext.getAssets().openFd("foot_finish.mp3");
                footActionMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                footActionMediaPlayer.prepareAsync();
                footActionMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        playMedia();
                    }
                });
                fileDescriptor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as play321GoMedia with the pause sound. It is played by every pauseStep call.
     */
    private void playPauseMedia() {
        try {
            if (footActionMediaPlayer != null) {
                footActionMediaPlayer.stop();
                footActionMediaPlayer.release();
                footActionMediaPlayer = null;
            }
            if (footActionMediaPlayer == null) {
                footActionMediaPlayer = new MediaPlayer();
                footActionMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                AssetFileDescriptor fileDescriptor = mContext.getAssets().openFd("foot_pause.mp3");
                footActionMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                footActionMediaPlayer.prepareAsync();
                footActionMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        playMedia();
                    }
                });
                fileDescriptor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once the player has been released, for example in onDestroy before a pending
     * preparation completes.
     */
    public void playMedia() {
        if (footActionMediaPlayer != null) {
            footActionMediaPlayer.start();
        }
    }

    /**
     * Runs immediately and then every 2 s, computing on the io scheduler and delivering on the
     * main thread. Whole kilometres are distance in metres divided by 1000 and floored: 2350 m
     * gives 2. Any change from playFootKM triggers one announcement. The subscription goes into
     * mSubscriptions alongside the network calls.
     */
    private void startStepService() {
        mSubscriptions.add(Observable.interval(0, 2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {

                    @Override
                    public void onNext(Long aLong) {
                        int footKM = (int) Math.floor(distance / 1000);//已经骑行的公里数
                        if (footKM != playFootKM) {
                            playFootKM = footKM;
                            playFootKM();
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
     * Called once, when the countdown ends. It zeroes the tick counter and stamps the start time
     * on the record, creating the record if it is missing, and then hands over to resumeStep to
     * start the timer and location.
     */
    private void startStep() {
        seconds = 0;
        mStartTime = System.currentTimeMillis();
        if (record == null) {
            record = new PathRecord();
        }
        record.setStartTime(mStartTime);
        resumeStep();
    }


    private DataManager dataManager = null;
    /**
     * Smoothing helper created in initPolyline. Both map redraws run the full recorded path
     * through it.
     */
    private PathSmoothTool mpathSmoothTool = null;
    /**
     * Holds every accepted point, with the start point at index 0. It is cached on save, restored
     * in initData and read when the trajectory is uploaded.
     */
    private PathRecord record;
    /**
     * Accumulates one point per redraw and is re-added to the map after each clear. It is never
     * reset, so the drawn line keeps every point added since initPolyline.
     */
    private PolylineOptions polylineOptions;
    private Polyline mOriginPolyline;
    /**
     * Last point added to the record. It is cleared in pauseStep so that the first accepted fix
     * after a resume is added without counting the gap as distance.
     */
    private LatLng lastLatLng = null;

    /**
     * Updated only by accepted fixes while tracking. The location marker is drawn here, so it
     * stays put during low-accuracy fixes.
     */
    private LatLng curLatLng = null;//当时位置
    /**
     * Smoothed copy of the record's path. It is rebuilt from scratch on every redraw and used for
     * the camera bounds and the line's newest point.
     */
    private List<LatLng> mSportLatLngs = new ArrayList<>(0);//运动轨迹
    /**
     * Number of one-second ticks counted by TimeRunnable. It is used as the ride duration for
     * pace, speed and the saved record.
     */
    private long seconds = 0;

    private long mStartTime = 0;
    private long mEndTime = 0;
    //距离
    private double distance = 0;
    private boolean isSteping = false;//是否启动骑行
    private TimeRunnable timeRunnable = null;

    /**
     * Formats the current count and then increments it, so the first tick shows zero seconds.
     * Every call advances the clock, so only TimeRunnable should call it.
     */
    public String formatseconds() {
        String time = MapUtils.formatseconds(seconds);
        seconds++;
        return time;
    }

    /**
     * Creates the gradient line style and a smoother with intensity 4. toInitData calls it before
     * any fix is drawn.
     */
    private void initPolyline() {
        polylineOptions = new PolylineOptions();
        polylineOptions.color(getResources().getColor(R.color.color_57D7FF));
        polylineOptions.width(10f);
        polylineOptions.useGradient(true);
        mpathSmoothTool = new PathSmoothTool();
        mpathSmoothTool.setIntensity(4);
    }


    private AMapLocationClient mLocationClient;

    //定位变化监听
    private LocationSource.OnLocationChangedListener mListener = null;

    private AMapLocationClientOption mLocationOption;

    /**
     * 定位图标
     */
    private MarkerOptions markerOptionsLocation;

    /**
     * 设置地图样式与缩放级别
     */
    private void setUpMap() {
        // The location source must be set before my-location is enabled, so that the map takes its
        // positions from this activity's client and not from its own.
        aMap.setLocationSource(locationSource);// 设置定位监听
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.strokeColor(Color.argb(50, 161, 229, 16));
        myLocationStyle.radiusFillColor(Color.argb(50, 161, 229, 16));
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);
        myLocationStyle.strokeWidth(1);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setLogoBottomMargin(-200);
        //中心位置按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        //缩放控制器
        aMap.getUiSettings().setZoomControlsEnabled(false);
        //设置指南针不显示
        aMap.getUiSettings().setCompassEnabled(false);
        //一直显示我的位置
        aMap.setMyLocationEnabled(true);

        aMap.moveCamera(CameraUpdateFactory.zoomTo(18f));
    }

    /**
     * 启动定位
     */
    private void startUpLocation() {
        //保持屏幕常亮
        if (mapView != null) {
            // The keep-screen-on flag is set on llCustomer, and pauseStep, onStopFoot and
            // onDestroy clear it the same way.
            llCustomer.setKeepScreenOn(true);
        }
        startLocation();
    }

    /**
     * 定位源
     */
    private final LocationSource locationSource = new LocationSource() {
        //激活定位
        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            // Storing the listener lets updateLocation forward fixes to the map. Starting the
            // client here means enabling my-location can begin positioning.
            mListener = onLocationChangedListener;
            startLocation();
        }

        @Override
        public void deactivate() {
            // Drops the listener and destroys the client. The next startLocation call then builds
            // a new one.
            mListener = null;
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
            }
            mLocationClient = null;
        }
    };

    /**
     * Builds and starts a client only when none exists, so repeated calls while tracking do
     * nothing. If construction throws, the field stays null and the next call retries. The privacy
     * flags are set before the constructor runs.
     */
    private void startLocation() {
        if (mLocationClient == null) {
            try {
                AMapLocationClient.updatePrivacyShow(mContext, true, true);
                AMapLocationClient.updatePrivacyAgree(mContext, true);
                mLocationClient = new AMapLocationClient(this);
                mLocationOption = new AMapLocationClientOption();
                //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                //AMapLocationMode.Battery_Saving，低功耗模式。
                //AMapLocationMode.Device_Sensors，仅设备模式。
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置是否gps优先，只在高精度模式下有效。默认关闭
                mLocationOption.setGpsFirst(false);
                //设置网络请求超时时间。默认为30秒。仅在设备模式下有效。
                mLocationOption.setHttpTimeOut(30000);
                //设置定位间隔,单位毫秒,默认为2000ms，最低1000ms。
                mLocationOption.setInterval(interval);
                //设置是否返回地址信息（默认返回地址信息）
                mLocationOption.setNeedAddress(false);
                //设置是否只定位一次,默认为false
                mLocationOption.setOnceLocation(false);
                //设置是否等待设备wifi刷新，默认为false
                //如果设置为true,会自动变为单次定位，持续定位时不要使用
                mLocationOption.setOnceLocationLatest(false);
                //设置是否使用传感器
                mLocationOption.setSensorEnable(false);
                //设置是否开启wifi扫描，默认为true
                mLocationOption.setWifiScan(true);
                //设置定位协议类型
                AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
                //设置是否开启定位缓存机制,默认打开
                mLocationOption.setLocationCacheEnable(true);
                //设置语言
                mLocationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.ZH);
                //给定位客户端对象设置定位参数
                mLocationClient.setLocationOption(mLocationOption);
                // 设置定位回调监听
                mLocationClient.setLocationListener(aMapLocationListener);
                // Starts continuous fixes at the three-second interval, with no address lookup.
                mLocationClient.startLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //定位监听器
    private final AMapLocationListener aMapLocationListener = aMapLocation -> {
        if (aMapLocation == null) {
            return;
        }
        //可在其中解析amapLocation获取相应内容。
        if (aMapLocation.getErrorCode() == 0) {
            //latitude（纬度）和longitude（经度）
            Log.d("footAct", "纬度信息为" + aMapLocation.getLatitude() + "\n" +
                    "经度信息为" + aMapLocation.getLongitude() + "");

            Log.i("footAct", "AMapLocationListener getAccuracy:" + aMapLocation.getAccuracy());

            // A fresh marker view is inflated for each fix. Its local ivGps shadows the bound
            // field, which is why the field is written through this.
            View view = View.inflate(mContext, R.layout.layout_foot_gps_marker, null);
            ImageView ivGps = view.findViewById(R.id.act_foot_marker_iv_gps);
            boolean isRequestUpdateLocation = false;
            //按可信度和精度显示GPS信号强度，只在精度足够时记录轨迹点
            if (aMapLocation.getTrustedLevel() == 1) {
                if (aMapLocation.getAccuracy() < 5) {
                    this.ivGps.setImageResource(R.mipmap.icon_gps_4);
                    ivGps.setImageResource(R.mipmap.icon_gps_4);
                    isRequestUpdateLocation = true;
                } else if (aMapLocation.getAccuracy() >= 5 && aMapLocation.getAccuracy() < 10) {
                    this.ivGps.setImageResource(R.mipmap.icon_gps_3);
                    ivGps.setImageResource(R.mipmap.icon_gps_3);
                    isRequestUpdateLocation = true;
                } else if (aMapLocation.getAccuracy() >= 10 && aMapLocation.getAccuracy() < 20) {
                    this.ivGps.setImageResource(R.mipmap.icon_gps_2);
                    ivGps.setImageResource(R.mipmap.icon_gps_2);
                } else if (aMapLocation.getAccuracy() >= 20 && aMapLocation.getAccuracy() < 50) {
                    this.ivGps.setImageResource(R.mipmap.icon_gps_1);
                    ivGps.setImageResource(R.mipmap.icon_gps_1);
                } else {
                    this.ivGps.setImageResource(R.mipmap.icon_gps_0);
                    ivGps.setImageResource(R.mipmap.icon_gps_0);
                }
            } else if (aMapLocation.getTrustedLevel() == 2) {
                if (aMapLocation.getAccuracy() < 10) {
                    isRequestUpdateLocation = true;
                }
                this.ivGps.setImageResource(R.mipmap.icon_gps_3);
                ivGps.setImageResource(R.mipmap.icon_gps_3);
            } else if (aMapLocation.getTrustedLevel() == 3) {
                if (CalcUtils.getRandomGps()) {
                    this.ivGps.setImageResource(R.mipmap.icon_gps_2);
                    ivGps.setImageResource(R.mipmap.icon_gps_2);
                } else {
                    this.ivGps.setImageResource(R.mipmap.icon_gps_1);
                    ivGps.setImageResource(R.mipmap.icon_gps_1);
                }
            } else if (aMapLocation.getTrustedLevel() == 4) {
                this.ivGps.setImageResource(R.mipmap.icon_gps_0);
                ivGps.setImageResource(R.mipmap.icon_gps_0);
            }

            // The bitmap is taken after the icon has been chosen. An anchor y of 1.5 puts the
            // image above the location point.
            BitmapDescriptor bitmapDes = BitmapDescriptorFactory.fromView(view);
            markerOptionsLocation = new MarkerOptions();
            // 将Bitmap设置为定位图标
            markerOptionsLocation.anchor(0.5f,1.5f).icon(bitmapDes);
            updateLocation(aMapLocation, isRequestUpdateLocation);
        } else {
            //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
            Log.d("aMapLocation", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
        }
    };

    /**
     * 实时更新地图痕迹
     */
    private void updateLocation(AMapLocation location, boolean isRequestUpdateLocation) {
        // Clears the map on every fix and redraws it from state: the start marker, the location
        // marker and the accumulated line. Points, distance, pace and the stat views change only
        // when the fix is recordable and the ride is active. The camera follows the smoothed path
        // once it exists.
        Log.i("footAct", "updateLocation isAddPoint:" + isRequestUpdateLocation);

        aMap.removecache();// 清除缓存
        aMap.clear();

        //绘制trajectory轨迹起点
        if (record.getPathline() != null && record.getPathline().size() > 0) {
            aMap.addMarker(new MarkerOptions().position(record.getPathline().get(0))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_foot_step_trajectory_start)));
        }
        if (isRequestUpdateLocation && isSteping) {
            curLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
        //绘制marker
        if (markerOptionsLocation != null) {
            markerOptionsLocation.position(curLatLng);
            aMap.addMarker(markerOptionsLocation);
        }

        if (isRequestUpdateLocation && isSteping) {
            // Segments of 10 m or less are ignored and lastLatLng stays where it was. Drift
            // therefore keeps accumulating against the same anchor: fixes 8 m and then 13 m away
            // from it add nothing and then 13 m.
            if (lastLatLng != null) {
                //设置距离上一个点画的是直线
                double distanceTemp = AMapUtils.calculateLineDistance(lastLatLng, curLatLng);
                //大于10米才记录新点
                if (distanceTemp > 10) {
                    distance = (float) (distance + distanceTemp);
                    lastLatLng = curLatLng;
                    record.addpoint(lastLatLng);
                }
            } else {
                record.addpoint(curLatLng);
                lastLatLng = curLatLng;
            }

            // Pace is in minutes per kilometre and is only computed beyond 0.2 km. For example,
            // 600 s over 2 km gives 600 / 60 / 2 = 5.0; below that threshold it is stored as 0.
            double distanceKM = distance / 1000d;
            if (seconds > 0 && distanceKM > 0.2) {
                //单位分钟
                double distribution = (double) seconds / 60d / distanceKM;
                record.setDistribution(distribution);
            } else {
                record.setDistribution(0);
            }
            if (distanceKM > 0) {
                tvKM.setText(decimalFormat.format(distanceKM));
                tvMapKM.setText(decimalFormat.format(distanceKM));
                // The progress bar works in tenths of a kilometre to match initdistanceGoal, so
                // 1.23 km sets 12.
                this.foot_mubar.setProgress((int) (distanceKM * 10));
            } else {
                tvKM.setText("0");
                tvMapKM.setText("0");
            }
            //更新骑行记录
            UserDataCacheManager.getInstance().setCurFootTotalDistance((float) distanceKM);
            //卡路里（KM）
            tvKaluli.setText(String.valueOf(MapUtils.calculationCalorie(60, distanceKM)));
            tvMapKaluli.setText(String.valueOf(MapUtils.calculationCalorie(60, distanceKM)));
        }
        // Whether the smoothed path is empty decides if the camera is refitted with 20 dp padding
        // around it. The map listener gets the raw fix in both branches. The line grows only by
        // the newest smoothed point and is not rebuilt from mSportLatLngs.
        mSportLatLngs.clear();
        mSportLatLngs = new ArrayList<>(mpathSmoothTool.pathOptimize(record.getPathline()));
        if (mSportLatLngs.isEmpty()) {
            if (mListener != null) {
                mListener.onLocationChanged(location);
            }
        } else {
            polylineOptions.add(mSportLatLngs.get(mSportLatLngs.size() - 1));
            //移动地图
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(MapUtils.getBounds(mSportLatLngs), DensityUtil.dp2px(20)));
            if (mListener != null) {
                mListener.onLocationChanged(location);
            }
        }
        //绘制运动轨迹线
        mOriginPolyline = aMap.addPolyline(polylineOptions);
    }


    private Intent footServiceIntent = null;

    /**
     * Static view used after a pause: it shows start and end markers taken from the raw record,
     * fits the camera to the smoothed path and redraws the accumulated line.
     */
    private void updateStopLocationStyle() {
        aMap.removecache();// 清除缓存
        aMap.clear();
        //绘制trajectory轨迹起点终点
        if (record.getPathline() != null && record.getPathline().size() > 0) {
            aMap.addMarker(new MarkerOptions().position(record.getPathline().get(0))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_foot_step_trajectory_start)));
            aMap.addMarker(new MarkerOptions().position(record.getPathline().get(record.getPathline().size() - 1))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_foot_step_trajectory_end)));
        }

        mSportLatLngs.clear();
        mSportLatLngs = new ArrayList<>(mpathSmoothTool.pathOptimize(record.getPathline()));
        //移动地图
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(MapUtils.getBounds(mSportLatLngs), DensityUtil.dp2px(20)));

        if (mSportLatLngs.size() > 0) {
            polylineOptions.add(mSportLatLngs.get(mSportLatLngs.size() - 1));
        }
        //绘制运动轨迹线
        mOriginPolyline = aMap.addPolyline(polylineOptions);
    }

    @BindView(R.id.act_ride_mub)
    TextView foot_mub;
    @BindView(R.id.act_ride_mubbar)
    ZzHorizontalProgressBar foot_mubar;

    /**
     * A goal of 0 returns early and leaves the label text and the bar maximum from the layout. A 5
     * km goal sets the maximum to 50 tenths.
     */
    private void initdistanceGoal() {
        int distanceGoal = UserDataCacheManager.getInstance().getFootTarget();
        Log.i(TAG, "onFinish item userInfo distanceGoal" + distanceGoal);
        if (distanceGoal == 0) {
            return;
        }
        foot_mub.setText("目标: " + distanceGoal + " 公里 步行");
        foot_mubar.setMax(distanceGoal * 10);
    }

    @BindView(R.id.act_ride_tv_total_time)
    TextView tvTotalTime;
    @BindView(R.id.act_ride_tv_km)
    TextView tvKM;
    @BindView(R.id.act_ride_tv_kaluli)
    TextView tvKaluli;
    @BindView(R.id.act_ride_map_tv_total_km)
    TextView tvMapKM;
    @BindView(R.id.act_ride_map_tv_total_time)
    TextView tvMapTotalTime;
    @BindView(R.id.act_ride_map_tv_total_kaluli)
    TextView tvMapKaluli;

    /**
     * 初始化界面
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registering with RxBus enables onStopFoot and onResumeFoot. mapView.onCreate must run
        // before toInitData calls getMap.
        RxBus.get().register(this);
        FStatusBarUtil.setTransparentForImageView(this, null);
        mapView.onCreate(savedInstanceState);
        initdistanceGoal();
        mFragmentList.add(new RideToResumeFragment());
        mFragmentList.add(new RideToPauseFragment());

        assetsRecordViewPageAdapter = new AssetsRecordViewPageAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(assetsRecordViewPageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // pagerPosition already matches on the initial setCurrentItem and after
                // onResumeFoot, so those selections neither play sounds nor restart tracking a
                // second time.
                if (pagerPosition == position) {
                    return;
                }
                pagerPosition = position;
                if (pagerPosition == 1) {
                    playResumeMedia();
                    resumeStep();
                } else {
                    pauseStep();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(pagerPosition);
        //友盟计数
        MobclickAgent.onEvent(RideActivity.this, "FootActivity");

    }

    /**
     * Starts at 1, the running page, consistent with isSteping being set in toInitData.
     */
    private int pagerPosition = 1;

    /**
     * The timer runnable is kept between calls and posted with no delay. startUpLocation keeps the
     * screen on and starts a client if none exists.
     */
    private void resumeStep() {
        isSteping = true;
        if (timeRunnable == null) {
            timeRunnable = new TimeRunnable();
        }
        mHandler.postDelayed(timeRunnable, 0);
        startUpLocation();
    }

    /**
     * Clearing lastLatLng keeps the paused gap out of distance. The location client is destroyed
     * completely, not just stopped, so resuming builds a new one. mEndTime is set here, which
     * makes the last pause the end time later used by saveRecord.
     */
    private void pauseStep() {
        isSteping = false;
        lastLatLng = null;
        playPauseMedia();
        mHandler.removeCallbacks(timeRunnable);
        timeRunnable = null;
        //关闭屏幕常亮
        if (mapView != null) {
            llCustomer.setKeepScreenOn(false);
        }
        if (null != mLocationClient) {
            mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
            mLocationClient.unRegisterLocationListener(aMapLocationListener);
            mLocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
            mLocationClient = null;

        }
        mEndTime = System.currentTimeMillis();
        updateStopLocationStyle();
        // Refits the camera to the same smoothed path that updateStopLocationStyle just animated
        // to, but without animation.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(MapUtils.getBounds(mSportLatLngs), DensityUtil.dp2px(20)));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view is destroyed here, while the map content itself is cleared in
        // updateLocation and updateStopLocationStyle.
        mapView.onDestroy();
        RxBus.get().unregister(this);
        //释放播放器
        if (footActionMediaPlayer != null) {
            footActionMediaPlayer.stop();
            footActionMediaPlayer.release();
            footActionMediaPlayer = null;
        }
        // Removing the callback ends the once-a-second chain, so no tick touches views after
        // destruction.
        if (timeRunnable != null) {
            mHandler.removeCallbacks(timeRunnable);
            timeRunnable = null;
        }
        //关闭屏幕常亮
        if (mapView != null) {
            llCustomer.setKeepScreenOn(false);
        }
        if (null != mLocationClient) {
            mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
            mLocationClient.unRegisterLocationListener(aMapLocationListener);
            mLocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
            mLocationClient = null;

        }
        // Closes the Realm store opened in initData, which saveRecord writes into.
        if (dataManager != null) {
            dataManager.closeRealm();
        }
        //关闭常驻通知
        if (this.footServiceIntent != null) {
            stopService(footServiceIntent);
        }
        //还原缓存
        resetFootCache();
        // A screen closed for good leaves no cached track for the next ride; a recreated one keeps
        // it.
        if (isFinishing()) {
            UserDataCacheManager.getInstance().setFootLastRecord(null);
        }
        // The speech engine lets go of this screen's callback, and the player stops.
        NativeNui.GetInstance().tts_release();
        mAudioTrack.stop();
    }

    /**
     * Resets the cached live time to "00:00" and the distance to 0. It runs when tracking starts
     * and when the screen is destroyed.
     */
    private void resetFootCache() {
        UserDataCacheManager.getInstance().setCurFootTotalTime("00:00");
        UserDataCacheManager.getInstance().setCurFootTotalDistance(0f);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view must follow the activity lifecycle, which is why both onResume and onPause
        // forward to it.
        mapView.onResume();
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Both save overloads store the current record, so initData can restore its points when the
     * screen is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mapView.onSaveInstanceState(outState);
        UserDataCacheManager.getInstance().setFullVedioRed();
        UserDataCacheManager.getInstance().setFootLastRecord(record);

    }


    @Subscribe(
            tags = {
                    @Tag("RX_FOOT_STOP")
            },
            thread = EventThread.MAIN_THREAD)
    public void onStopFoot(String string) {
        playFinishMedia();
        if (timeRunnable != null) {
            mHandler.removeCallbacks(timeRunnable);
            timeRunnable = null;
        }
        //关闭屏幕常亮
        if (mapView != null) {
            llCustomer.setKeepScreenOn(false);
        }
        if (null != mLocationClient) {
            mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
            mLocationClient.unRegisterLocationListener(aMapLocationListener);
            mLocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
            mLocationClient = null;

        }
        UserDataCacheManager.getInstance().setFootLastRecord(null);
        if (!UserDataCacheManager.getInstance().isLogin()) {
            CustomerToast.showToast(mContext, "数据保存失败。", false);
            finish();
            return;
        }
        if (record != null && record.getPathline() != null && !record.getPathline().isEmpty()) {
            // The step count is zeroed before upload; saveRecord later takes the count returned by
            // the server.
            record.setFootNumber(0);
            if (distance < minSaveDistance) {
                CustomerToast.showToast(mContext, "距离太短，不能保存。", false);
                finish();
            } else {
                uploadThumbnail();
            }
        } else {
            CustomerToast.showToast(mContext, "距离太短，不能保存。", false);
            finish();
        }
    }

    /**
     * 保存骑行数据
     */
    private void saveRecord(String thumbnailUrl) {
        // The floating music service is stopped before saving. The record then takes its points,
        // duration, calorie, pace and thumbnail from this screen's state. Speed is in km/h: 5000 m
        // over 1200 s gives 5 / (1200 / 3600) = 15.
        mContext.stopService(new Intent(mContext, FloatingMusicService.class));
        try {
            final SportTrajectoryRecord sportTrajectoryRecord = new SportTrajectoryRecord();
            List<LatLng> pathline = record.getPathline();
            LatLng startPoint = pathline.get(0);
            LatLng endPoint = pathline.get(pathline.size() - 1);
            // The local id comes from the current time. The server's id is stored separately as
            // the date tag on success.
            sportTrajectoryRecord.setId(System.currentTimeMillis());
            sportTrajectoryRecord.setMaster(UserDataCacheManager.getInstance().getUserInfo().id);
            sportTrajectoryRecord.setType(1);
            sportTrajectoryRecord.setDistance(distance);
            sportTrajectoryRecord.setDuration(this.seconds);
            sportTrajectoryRecord.setmStartTime(this.mStartTime);
            sportTrajectoryRecord.setmEndTime(this.mEndTime);
            sportTrajectoryRecord.setStratPoint(MapUtils.amapLocationToString(startPoint));
            sportTrajectoryRecord.setEndPoint(MapUtils.amapLocationToString(endPoint));
            sportTrajectoryRecord.setPathLine(MapUtils.getLatLngPathLineString(pathline));
            sportTrajectoryRecord.setCalorie(MapUtils.calculationCalorie(60, distance / 1000));
            double speed = (distance / 1000) / ((double) this.seconds / 3600);
            sportTrajectoryRecord.setSpeed(speed);
            sportTrajectoryRecord.setDistribution(record.getDistribution());
            sportTrajectoryRecord.setExtra("");
            sportTrajectoryRecord.setThumbnail(thumbnailUrl);
            Log.i("保存运动数据", MapUtils.getStringDateShort(mEndTime));
            // On success, the server id and step count are copied in, the record is stored locally
            // and the detail screen opens with that id. Any failure shows the API message or the
            // throwable's message. The screen closes in both outcomes.
            mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().addFootRecord(sportTrajectoryRecord)
                    .subscribe(new Consumer<AddFootRecordResp>() {
                        @Override
                        public void accept(AddFootRecordResp addFootRecordResp) throws Exception {
                            sportTrajectoryRecord.setDateTag(String.valueOf(addFootRecordResp.id));
                            sportTrajectoryRecord.setFootNumber(addFootRecordResp.footNumber);
                            dataManager.insertSportRecord(sportTrajectoryRecord);
                            hideLoadDialog();
                            //进入详情
                            RideTrajectoryActivity.startActivity(mContext, String.valueOf(addFootRecordResp.id));
                            finish();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            hideLoadDialog();
                            if (throwable instanceof ESRetrofitUtil.APIException) {
                                CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                            } else {
                                CustomerToast.showToast(mContext, throwable.getMessage(), false);
                            }
                            finish();
                        }
                    }));
        } catch (Exception e) {
            Log.e("保存运动数据失败", e.getMessage());
            hideLoadDialog();
            CustomerToast.showToast(mContext, "记录保存失败。", false);
            finish();
        }
    }

    /**
     * The loading dialog stays up until saveRecord's callbacks or the token failure hide it. Only
     * the two-argument screenshot callback continues the chain; the one-argument one only logs.
     */
    private void uploadThumbnail() {
        showLoadDialog();
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                Log.i("uploadThumbnail", "onMapScreenShot1");
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {
                Log.i("uploadThumbnail", "onMapScreenShot");
                mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getOssSTS()
                        .subscribe(new Consumer<OSSTokenResp>() {
                            @Override
                            public void accept(OSSTokenResp ossTokenResp) throws Exception {

                                Log.i("uploadThumbnail", "ossTokenResp");
                                // The temporary credentials from the server authorise this single
                                // client, with 15 s timeouts, 5 concurrent requests and 2 retries.
                                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossTokenResp.accessKeyId, ossTokenResp.accessKeySecret, ossTokenResp.securityToken);
                                ClientConfiguration conf = new ClientConfiguration();
                                conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
                                conf.setSocketTimeout(15 * 1000); // socket超时15秒
                                conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
                                conf.setMaxErrorRetry(2); // 失败后最大重试2次
                                OSS oss = new OSSClient(getApplicationContext(), getString(R.string.oss_endpoint), credentialProvider, conf);
                                // The object key combines the user id and the current time in
                                // milliseconds, so each upload gets a new name.
                                StringBuffer path = new StringBuffer();
                                path.append("lestep/foot/");
                                path.append(UserDataCacheManager.getInstance().getUserInfo().id);
                                path.append("/");
                                path.append(System.currentTimeMillis() + "");
                                path.append(".jpg");
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // The screenshot is compressed to JPEG at quality 40 before
                                // upload, which keeps the thumbnail small.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
                                byte[] bytes = baos.toByteArray();
                                PutObjectRequest put = new PutObjectRequest("example-bucket", path.toString(), bytes);
                                // Upload errors are only logged. The thumbnail URL is still built
                                // and saveRecord still runs, so the ride is saved even if the
                                // image failed.
                                try {
                                    PutObjectResult putResult = oss.putObject(put);
                                    Log.i("uploadThumbnaiPutObject", "UploadSuccess");
                                    Log.i("uploadThumbnailETag", putResult.getETag());
                                    Log.i("uploadgetRequestId", putResult.getRequestId());
                                } catch (ClientException e) {
                                    // 本地异常如网络异常等。
                                    e.printStackTrace();
                                    Log.i("uploadThumbnailHostId", "本地异常，如网络异常等");
                                } catch (ServiceException e) {
                                    // 服务异常。
                                    Log.i("uploadThumbnailHostId", e.getRequestId());
                                    Log.i("uploadThumbnailHostId", e.getErrorCode());
                                    Log.i("uploadThumbnailHostId", e.getHostId());
                                    Log.i("uploadThumbnailHostId", e.getRawMessage());
                                }
                                String thumbnail = getString(R.string.oss_example_bucket_url) + path.toString();
                                Log.i("uploadThumbnail", thumbnail);
                                saveRecord(thumbnail);

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                hideLoadDialog();
                                CustomerToast.showToast(mContext, "记录保存失败。", false);
                                finish();
                            }
                        }));
            }
        });
    }

    @Subscribe(
            tags = {
                    @Tag("RX_FOOT_RESUME")
            },
            thread = EventThread.MAIN_THREAD)
    public void onResumeFoot(String string) {
        // pagerPosition is set before setCurrentItem, so the page change returns early in
        // onPageSelected and does not play the resume cue or call resumeStep again.
        resumeStep();
        pagerPosition = 1;
        mViewPager.setCurrentItem(pagerPosition);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
        UserDataCacheManager.getInstance().setFullVedioRed();
        UserDataCacheManager.getInstance().setFootLastRecord(record);
    }

    @Override
    public void onBackPressed() {
        // Confirming clears the cached record before finishing, so nothing from this ride is
        // restored later. onDestroy then releases the timer, location, player and service.
        DoubleTipsDialogView exitDialog = new DoubleTipsDialogView(mContext, "您确定要退出骑行？退出记录将丢失");
        exitDialog.setOnClickSubmitListener(new DoubleTipsDialogView.SubmitListener() {
            @Override
            public void onClickSubmit() {
                UserDataCacheManager.getInstance().setFootLastRecord(null);
                finish();
            }

            @Override
            public void onClickCancel() {

            }
        });
        new XPopup.Builder(this.getContext()).asCustom(exitDialog).show();
    }

    /**
     * Duration comes from counted ticks, not from wall-clock time. Each run advances seconds by
     * one, publishes the text to the cache and both time views, and reschedules itself one second
     * later. pauseStep, onStopFoot and onDestroy break the chain by removing the callback.
     */
    private class TimeRunnable implements Runnable {
        @Override
        public void run() {
            String timeStr = formatseconds();
            UserDataCacheManager.getInstance().setCurFootTotalTime(timeStr);
            tvTotalTime.setText(timeStr);
            tvMapTotalTime.setText(timeStr);
            mHandler.postDelayed(this, 1000);// 1秒
        }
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
        // Layout for both the stats card and the full-screen map. The bound views above must all
        // exist in it.
        return R.layout.act_ride;
    }

}
