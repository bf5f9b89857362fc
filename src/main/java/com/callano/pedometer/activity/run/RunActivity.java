/*
 * Runs one timed walking or running session: after permissions and a spoken countdown it counts
 * steps from a bound step service, tracks location fixes on a map, and shows time, distance, pace,
 * calories and goal progress. The 2 s step poll raises totalStep, the 1 s timer raises seconds,
 * and each location fix turns totalStep into distance and maybe adds a map point to record.
 * Pausing and resuming come from the two-page pager or from bus events, and they share isSteping,
 * the timer runnable and the location client. Stopping checks login, path and distance, then
 * uploads a map screenshot, posts the record to the server, stores it locally and opens the
 * trajectory screen.
 */
package com.callano.pedometer.activity.run;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.callano.pedometer.server.FootService;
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
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.SportStepJsonUtils;
import com.today.step.lib.TodayStepService;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import org.json.JSONObject;

//跑步页面
public class RunActivity extends AbsTemplateActivity {
    public static final String ROUTE_ID = "ROUTE_ID";
    protected final String TAG = getClass().getSimpleName();
    @BindView(R.id.act_run_map)
    MapView mapView;
    @BindView(R.id.act_run_fl_count_timer)
    FrameLayout flCountTimer;
    @BindView(R.id.act_run_mub)
    TextView foot_mub;
    @BindView(R.id.act_run_mubbar)
    ZzHorizontalProgressBar foot_mubar;
    @BindView(R.id.act_run_tv_kaluli)
    TextView tvKaluli;
    @BindView(R.id.act_run_tv_km)
    TextView tvKM;
    @BindView(R.id.act_run_tv_sudu)
    TextView tvSudu;
    @BindView(R.id.act_run_tv_total_step)
    TextView tvTotalStep;
    @BindView(R.id.act_run_tv_total_time)
    TextView tvTotalTime;
    @BindView(R.id.act_run_tv_number_anim)
    TextView tvNumberAnim;
    @BindView(R.id.act_run_iv_gps)
    ImageView ivGps;
    @BindView(R.id.act_run_cv)
    CardView cv;
    /**
     * Two-page pager built in initView. Selecting page index 1 resumes the session and any other
     * page pauses it.
     */
    @BindView(R.id.act_run_vp_btn)
    ViewPager mViewPager;
    @BindView(R.id.act_run_map_fl)
    FrameLayout flMap;
    /**
     * Stats panel. The map-icon and back clicks toggle it against flMap, so only one of the two is
     * visible at a time.
     */
    @BindView(R.id.act_run_customer_ll)
    FrameLayout llCustomer;
    @BindView(R.id.act_run_map_tv_total_sudu)
    TextView tvMapTotalSudu;
    @BindView(R.id.act_run_map_tv_total_kaluli)
    TextView tvMapKaluli;
    @BindView(R.id.act_run_map_tv_total_km)
    TextView tvMapKM;
    @BindView(R.id.act_run_map_tv_total_time)
    TextView tvMapTotalTime;
    private Polyline mOriginPolyline;
    private PolylineOptions polylineOptions;
    private AMapLocationClient mLocationClient;
    /**
     * Position of the user marker. It is moved only when a fix is accepted as a path point, or
     * while the path is still empty or missing, so rejected fixes leave the marker where it was.
     */
    private LatLng lastLatLng;
    private MarkerOptions markerOptionsLocation;
    /**
     * Location request interval in milliseconds, handed to the location client in startLocation.
     */
    private final long interval = 3 * 1000;
    private AMapLocationClientOption mLocationOption;
    /**
     * Path being recorded. It is restored from the user cache in initData and written back there
     * in both onSaveInstanceState overloads, so a recreated screen resumes the same path.
     */
    private PathRecord record;
    private AssetsRecordViewPageAdapter assetsRecordViewPageAdapter;
    /**
     * A fix becomes a path point only after more than this many new steps. With lastRecordStep at
     * 100, step 106 qualifies and step 105 does not.
     */
    private final int setpInterval = 5;
    /**
     * Minimum distance in metres, checked in onStopFoot against distance, for a session to be
     * uploaded.
     */
    private final double minSaveDistance = 100;
    private final List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Two-decimal pattern for kilometre labels, for example 2.456 becomes "2.46" and 1.5 becomes
     * "1.50".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private AMap aMap;
    private String asset_path;
    /**
     * Smoothed copy of record's path, rebuilt on every redraw. Its last point extends the drawn
     * line and its bounds frame the camera.
     */
    private List<LatLng> mSportLatLngs = new ArrayList<>();
    private PathSmoothTool mpathSmoothTool;
    /**
     * Elapsed seconds, one per timer tick. It is reset in startStep and feeds the time label,
     * pace, spoken announcements and the saved duration and speed.
     */
    private long seconds = 0;
    private long mStartTime;
    /**
     * Set on each pause, so a saved session carries the time of its most recent pause as its end
     * time.
     */
    private long mEndTime;
    /**
     * Handles every location fix. It rates the fix's trust level, updates the GPS-strength icon in
     * both the header and a marker view, and hands the fix to updateLocation with a flag that says
     * whether it may become a path point.
     */
    private final AMapLocationListener aMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation == null) {
                return;
            }
            // Only error code 0 counts as a usable fix. Any other code is logged and changes
            // nothing on screen.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                Log.d("footAct", "纬度信息为" + amapLocation.getLatitude() +
                        "\n经度信息为" + amapLocation.getLongitude());
                Log.i("footAct", "AMapLocationListener getAccuracy:" + amapLocation.getAccuracy());
                // A fresh marker view is inflated for each fix, so the signal icon drawn on the
                // map matches this fix's rating.
                View markerView = View.inflate(mContext, R.layout.layout_foot_gps_marker, null);
                ImageView ivGpsMarker = markerView.findViewById(R.id.act_foot_marker_iv_gps);

                boolean isAddPoint = false;
                // Trust level 1 is graded by accuracy into five bands. For example, an accuracy of
                // 12 falls in the 10 to 20 band and shows icon_gps_2, and 50 or more shows
                // icon_gps_0.
                if (amapLocation.getTrustedLevel() == 1) {
                    if (amapLocation.getAccuracy() < 5) {
                        ivGps.setImageResource(R.mipmap.icon_gps_4);
                        ivGpsMarker.setImageResource(R.mipmap.icon_gps_4);
                    } else if (amapLocation.getAccuracy() >= 5 && amapLocation.getAccuracy() < 10) {
                        ivGps.setImageResource(R.mipmap.icon_gps_3);
                        ivGpsMarker.setImageResource(R.mipmap.icon_gps_3);
                    } else if (amapLocation.getAccuracy() >= 10 && amapLocation.getAccuracy() < 20) {
                        ivGps.setImageResource(R.mipmap.icon_gps_2);
                        ivGpsMarker.setImageResource(R.mipmap.icon_gps_2);
                    } else if (amapLocation.getAccuracy() >= 20 && amapLocation.getAccuracy() < 50) {
                        ivGps.setImageResource(R.mipmap.icon_gps_1);
                        ivGpsMarker.setImageResource(R.mipmap.icon_gps_1);
                    } else {
                        ivGps.setImageResource(R.mipmap.icon_gps_0);
                        ivGpsMarker.setImageResource(R.mipmap.icon_gps_0);
                    }
                    // Only trust levels 1 and 2 allow a path point. Levels 3 and 4, and any other
                    // value, still refresh the icon and marker but leave isAddPoint false.
                    isAddPoint = true;
                } else if (amapLocation.getTrustedLevel() == 2) {
                    ivGps.setImageResource(R.mipmap.icon_gps_3);
                    ivGpsMarker.setImageResource(R.mipmap.icon_gps_3);
                    isAddPoint = true;
                } else if (amapLocation.getTrustedLevel() == 3) {
                    // CalcUtils.getRandomGps() picks between icon 2 and icon 1 for level-3 fixes.
                    if (CalcUtils.getRandomGps()) {
                        ivGps.setImageResource(R.mipmap.icon_gps_2);
                        ivGpsMarker.setImageResource(R.mipmap.icon_gps_2);
                    } else {
                        ivGps.setImageResource(R.mipmap.icon_gps_1);
                        ivGpsMarker.setImageResource(R.mipmap.icon_gps_1);
                    }
                } else if (amapLocation.getTrustedLevel() == 4) {
                    ivGps.setImageResource(R.mipmap.icon_gps_0);
                    ivGpsMarker.setImageResource(R.mipmap.icon_gps_0);
                }
                // The icon is taken from the view only after its image has been set, so the marker
                // shows the chosen signal level.
                BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(markerView);
                markerOptionsLocation = new MarkerOptions();
                markerOptionsLocation.anchor(0.5f, 1.5f).icon(markerIcon);
                updateLocation(amapLocation, isAddPoint);
            } else {
                Log.d("aMapLocation", "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
            }
        }
    };
    /**
     * Main-looper handler, so the timer runnable updates its TextViews on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final boolean b_savewav = false;
    /**
     * Player for synthesized speech. The TTS callbacks push audio bytes into it and start, pause
     * or end its playback.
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
     * Location source the map drives. Activation stores the map's listener and starts the client,
     * and deactivation drops the listener and destroys the client, so a later activation builds a
     * new one.
     */
    private final LocationSource locationSource = new LocationSource() {
        @Override
        public void activate(OnLocationChangedListener listener) {
            mListener = listener;
            startLocation();
        }

        @Override
        public void deactivate() {
            mListener = null;
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
            }
            mLocationClient = null;
        }
    };
    /**
     * Map listener for the blue self-location dot. It is null until the map activates
     * locationSource and after deactivation, so updateLocation checks it before use.
     */
    private LocationSource.OnLocationChangedListener mListener = null;
    private DataManager dataManager = null;
    private ISportStepInterface iSportStepInterface;
    private Intent stepServiceIntent = null;

    /**
     * Step count reported by the service when first seen. -1 means no reading yet, and the first
     * nonzero reading replaces it.
     */
    private int initStep = -1;
    /**
     * Step count at the last accepted path point, used by updateLocation to require more than
     * setpInterval new steps between points.
     */
    private int lastRecordStep = 0;
    /**
     * Distance in metres, derived from totalStep each time a point is accepted. It drives the
     * kilometre announcements and the save threshold.
     */
    private double distance;
    /**
     * Latest raw step count from the service, compared against lastRecordStep and initStep when
     * gating path points.
     */
    private int curStep = 0;
    /**
     * Steps counted in this session. It grows only by deltas seen while isSteping is true.
     */
    private int totalStep = 0;
    /**
     * Service step count at the last poll, the base for the next delta whether or not the session
     * was running.
     */
    private int lastAddTotalStep = 0;
    /**
     * True while the session counts steps and records points. It is set at start and on resume and
     * cleared on pause.
     */
    private boolean isSteping = false;
    /**
     * Route and medal ids from the launch intent, passed on unchanged to the trajectory screen
     * after a successful save.
     */
    private String roadId = "";
    private String medalId = "";
    private MediaPlayer footActionMediaPlayer;
    private OutputStream output_file = null;
    private boolean initialized = false;
    private Intent footServiceIntent = null;

    /**
     * Starts this screen with the route and medal ids that initView reads back from the same extra
     * keys.
     */
    public static void startActivity(Context context, String roadId, String medalId) {
        Intent intent = new Intent(context, RunActivity.class);
        intent.putExtra("roadId", roadId);
        intent.putExtra("medalId", medalId);
        context.startActivity(intent);
    }

    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    /**
     * Copies the speech-model assets and initializes TTS from them. If the copy fails, initialized
     * stays false and playFootKM retries the initialization on the next announcement.
     */
    private void initAliYun() {
        asset_path = CommonUtils.getModelPath(mContext);
        boolean copy = CommonUtils.copyAssetsData(mContext);
        if (!copy)
            return;
        // 初始化语音合成
        int result = Initialize(asset_path);
        if (result == 0) {
            initialized = true;
        }
    }

    /**
     * Gathers the location and storage permissions not yet granted and requests them under code
     * 1024. With none missing, the session starts at once. Below Android M every check is skipped,
     * the list stays empty, and toInitData runs directly.
     */
    private void checkAndRequestPermission() {
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissions.size() == 0) {
            toInitData();
        } else {
            String[] permissionsArray = new String[permissions.size()];
            permissions.toArray(permissionsArray);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionsArray, 1024);
            }
        }
    }

    /**
     * An empty result array has no denial and so counts as granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code or any denial shows the settings prompt. Its submit opens this
        // app's settings page and finishes the screen, and cancel just closes the prompt.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            toInitData();
        } else {
            FloatScreenTipsDialogView ftcv = new FloatScreenTipsDialogView(mContext,
                    "为了更好的记录您的徒步轨迹，您需要先开启，定位，存储，悬浮窗权限");
            ftcv.setOnClickSubmitListener(new FloatScreenTipsDialogView.SubmitListener() {
                @Override
                public void onClickSubmit() {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onClickCancel() {

                }
            });
            new XPopup.Builder(getContext()).asCustom(ftcv).show();
        }
    }

    /**
     * Registers the TTS callback, initializes the native engine with the ticket from genTicket,
     * and sets sample rate, voice and subtitles. The return code is 0 on success and is what
     * callers store as initialized.
     */
    private int Initialize(String asset_path) {
        // Each callback drops events and data until initialized is true. Start and resume play the
        // audio track, pause pauses it, and end marks that no more data will arrive.
        INativeTtsCallback cb = new INativeTtsCallback() {
            @Override
            public void onTtsEventCallback(INativeTtsCallback.TtsEvent ttsEvent, String task_id, int retCode) {
                // Events are ignored until tts_initialize has returned 0 and initialized is set.
                if (!initialized)
                    return;
                Log.i(TAG, "tts event:" + ttsEvent + " task id " + task_id + " ret " + retCode);
                if (ttsEvent == INativeTtsCallback.TtsEvent.TTS_EVENT_START) {
                    // 播放音频
                    mAudioTrack.play();
                    Log.i(TAG, "start play");
                } else if (ttsEvent == INativeTtsCallback.TtsEvent.TTS_EVENT_END) {
                    Log.i(TAG, "play end");
                    mAudioTrack.isFinishSend(true);
                } else if (ttsEvent == INativeTtsCallback.TtsEvent.TTS_EVENT_PAUSE) {
                    mAudioTrack.pause();
                    Log.i(TAG, "play pause");
                } else if (ttsEvent == INativeTtsCallback.TtsEvent.TTS_EVENT_RESUME) {
                    mAudioTrack.play();
                } else if (ttsEvent == INativeTtsCallback.TtsEvent.TTS_EVENT_ERROR) {
                }
            }

            @Override
            public void onTtsDataCallback(String info, int info_len, byte[] data) {
                if (!initialized)
                    return;
                Log.i("onTtsDataCallback", "info: " + info + "info_len: " + info_len);
                if (info.length() > 0) {
                    Log.i("onTtsDataCallback", "info: " + info);
                }
                if (data.length > 0) {
                    mAudioTrack.setAudioData(data);
                    Log.i(TAG, "write:" + data.length);
                }
            }

            @Override
            public void onTtsVolCallback(int vol) {
                Log.i(TAG, "tts vol " + vol);
            }
        };
        // The ticket JSON carries the service endpoint and the asset workspace the engine reads
        // its model from.
        String ticket = genTicket(asset_path);
        // A non-zero result is only logged. The parameters below are still applied, and the callers
        // use the returned code to decide whether TTS counts as initialized.
        int ret = NativeNui.GetInstance().tts_initialize(cb, ticket, Constants.LogLevel.LOG_LEVEL_VERBOSE, true);
        if (ret != 0) {
            Log.i(TAG, "create failed" + ret);
        }

        // 默认采样率非16k则需要配置采样率
        NativeNui.GetInstance().setparamTts("sample_rate", "16000");
        // 设置发音人
        NativeNui.GetInstance().setparamTts("font_name", "Xiaomei");
        // 开启字幕模式，可以接收到字幕信息
        NativeNui.GetInstance().setparamTts("enable_subtitle", "1");
        return ret;
    }

    // 生成语音合成初始化参数
    private String genTicket(String asset_path) {
        // Builds the init JSON from Auth.getAliYunTicket() plus endpoint and workspace. If any
        // step throws, the trace is printed and text keeps its initial value, which is still
        // returned and passed to tts_initialize.
        JSONObject object = null;
        String text = "";
        try {
            object = Auth.getAliYunTicket();
            object.put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1");
            object.put("workspace", asset_path);
            text = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "UserContext:" + text);
        return text;
    }

    /**
     * Whole kilometres already announced. The 2 s step poll compares it with floor(distance /
     * 1000) and calls playFootKM when they differ.
     */
    private int playFootKM = 0;
    private String audioFootKM = "";

    /**
     * Speaks the walked kilometres and the elapsed time. It returns at zero kilometres, so the
     * first announcement comes when distance reaches 1000 m. For distance 2300 m the text
     * announces 2 km.
     */
    private void playFootKM() {
        if (playFootKM == 0) {
            return;
        }
        String dialogParam = "";
        // Initializes TTS lazily if initAliYun did not succeed, using the asset path it stored.
        if (!initialized) {
            Log.i(TAG, "init tts");
            initialized = Initialize(asset_path) == 0;
        }
        audioFootKM = new StringBuffer().append("已徒步").append(playFootKM).append("公里").append("，已徒步了").append(MapUtils.formatsecondsStr(seconds)).toString();
        Log.i(TAG, "start play tts");
        // Task type "1" with empty parameters. The audio comes back through the callbacks
        // registered in Initialize.
        NativeNui.GetInstance().startTts("1", dialogParam, audioFootKM);
    }


    /**
     * Polled every 2 s. It adds to totalStep only the steps taken since the last poll while the
     * session is running. For example, if lastAddTotalStep is 1000 and the service reports 1030
     * while running, totalStep grows by 30. A paused 1030 to 1080 adds nothing, but the base still
     * moves to 1080.
     */
    private void intervalUpdateStep() {
        if (iSportStepInterface != null) {
            int curTimeStep = 0;
            try {
                curTimeStep = iSportStepInterface.getCurrentTimeSportStep();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // A zero reading is treated as no data, so no baseline is set and no delta is taken.
            if (curTimeStep == 0)
                return;
            try {
                // The first nonzero reading fixes the baseline, so the delta on this poll is zero.
                if (initStep == -1) {
                    initStep = curTimeStep;
                    lastAddTotalStep = curTimeStep;
                }
                curStep = curTimeStep;
                if (isSteping) {
                    totalStep += curStep - lastAddTotalStep;
                }
                // The base moves even while paused, so steps taken during a pause are never added
                // later.
                lastAddTotalStep = curStep;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick({R.id.act_run_iv_map, R.id.act_run_map_iv_back, R.id.act_run_map_iv_float_location})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_run_iv_map:
                llCustomer.setVisibility(View.GONE);
                flMap.setVisibility(View.VISIBLE);
                break;
            case R.id.act_run_map_iv_back:
                llCustomer.setVisibility(View.VISIBLE);
                flMap.setVisibility(View.GONE);
                break;
            // Does nothing while a location client already exists, because startLocation creates
            // one only when none is present.
            case R.id.act_run_map_iv_float_location:
                startLocation();
                break;
        }
    }

    /**
     * record is restored before permissions are checked, because checkAndRequestPermission may
     * call toInitData synchronously, and toInitData draws on record.
     */
    @Override
    public void initData() {
        if (UserDataCacheManager.getInstance().getFootLastRecord() != null) {
            record = UserDataCacheManager.getInstance().getFootLastRecord();
        } else {
            record = new PathRecord();
        }
        // Local store for finished sessions. It is closed in onDestroy and written in saveRecord
        // after the server accepts a record.
        dataManager = new DataManager(new RealmHelper());
        checkAndRequestPermission();
        initAliYun();
    }

    /**
     * Warns that data from a logged-out session cannot be saved. Submitting hands off to
     * CommonBizUtils.isLogin, and cancel just closes the dialog.
     */
    private void loginTips() {
        FootLoginTipsDialogView ftcv = new FootLoginTipsDialogView(mContext,"未登录时产生的运动数据无法保存，请先登录。");
        ftcv.setOnClickSubmitListener(new FootLoginTipsDialogView.SubmitListener() {
            @Override
            public void onClickSubmit() {
                CommonBizUtils.isLogin(mContext);
            }

            @Override
            public void onClickCancel() {

            }
        });
        new XPopup.Builder(getContext()).asCustom(ftcv).show();
    }

    /**
     * Starts the session once permissions are granted. It plays the countdown sound and animation,
     * sets up the map and polyline, binds the step service and starts the foot service. Timing and
     * location begin only when the countdown animation ends.
     */
    private void toInitData() {
        // isSteping is set before the countdown, so steps from the first service reading onward
        // can count while the countdown runs.
        isSteping = true;
        resetFootCache();
        //倒计时
        play321GoMedia();
        CountTimerUtil.start(tvNumberAnim, new CountTimerUtil.AnimationState() {
            @Override
            public void start() {

            }

            @Override
            public void repeat() {

            }

            @Override
            public void end() {
                flCountTimer.setVisibility(View.GONE);
                cv.setVisibility(View.VISIBLE);
                // The timer, start time and location tracking begin here, after the countdown,
                // followed by the overlay-permission and login prompts.
                startStep();
                toShowFloatScreen();
            }
        });


        // The map is configured only once, even if this method runs again.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        initPolyline();
        startStepService();

        footServiceIntent = new Intent();
        footServiceIntent.setClass(RunActivity.this, FootService.class);
        if (footServiceIntent != null) {
            startService(footServiceIntent);
        }
    }

    /**
     * Prompts for the overlay permission if it is missing, and in every branch shows the login
     * warning when the user is not logged in.
     */
    private void toShowFloatScreen() {
        //判断悬浮窗权限是否开启
        boolean showFloatScreen = SuspendUtils.checkFloatPermission(this);
        if (!showFloatScreen) {
            FloatScreenTipsDialogView ftcv = new FloatScreenTipsDialogView(mContext);
            ftcv.setOnClickSubmitListener(new FloatScreenTipsDialogView.SubmitListener() {
                @Override
                public void onClickSubmit() {
                    if (!UserDataCacheManager.getInstance().isLogin()) {
                        loginTips();
                    }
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
            new XPopup.Builder(getContext()).asCustom(ftcv).show();
        } else {
            // 已经开启了
            if (!UserDataCacheManager.getInstance().isLogin()) {
                loginTips();
            }
        }
    }

    /**
     * Plays the countdown clip from assets. Like the resume, finish and pause variants, it
     * releases any current player first so only one clip plays, prepares the new one
     * asynchronously, and starts it from the prepared callback.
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
                AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd("foot_go.mp3");
                footActionMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
                footActionMediaPlayer.prepareAsync();
                footActionMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        playMedia();
                    }
                });
                // The asset descriptor is closed right after setDataSource has taken its file
                // descriptor, offset and length.
                assetFileDescriptor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as the countdown clip, with the resume sound. It is called when the pager
     * selects page 1.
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
                AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd("foot_resume.mp3");
                footActionMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
                footActionMediaPlayer.prepareAsync();
                footActionMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        playMedia();
                    }
                });
                assetFileDescriptor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence, with the finish sound, played when a stop event arrives.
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
                AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd("foot_finish.mp3");
                footActionMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
                footActionMediaPlayer.prepareAsync();
                footActionMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        playMedia();
                    }
                });
                assetFileDescriptor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence, with the pause sound, played from pauseStep.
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
                AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd("foot_pause.mp3");
                footActionMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
                footActionMediaPlayer.prepareAsync();
                footActionMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        playMedia();
                    }
                });
                assetFileDescriptor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the current clip. The prepared listeners call it, and it does nothing after onDestroy
     * has cleared the player.
     */
    public void playMedia() {
        if (footActionMediaPlayer != null) {
            footActionMediaPlayer.start();
        }
    }

    /**
     * Binds the step counter service with auto-create. The binder arrives in
     * stepServiceConnection, which also starts the 2 s polling.
     */
    private void startStepService() {
        if (stepServiceIntent == null) {
            stepServiceIntent = new Intent(mContext.getApplicationContext(), TodayStepService.class);
        }
        if (stepServiceConnection != null) {
            mContext.bindService(stepServiceIntent, stepServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }


    /**
     * Unbinds only once a binder has been received, since iSportStepInterface is set only in
     * onServiceConnected.
     */
    private void stopStepService() {
        if (stepServiceConnection != null && iSportStepInterface != null) {
            mContext.unbindService(stepServiceConnection);
        }
    }

    /**
     * Resets elapsed seconds and stamps the start time on both this screen and record, then
     * resumes counting and location.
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


    /**
     * On connect, this stores the step interface, takes a first reading, and starts a 2 s poll on
     * the main thread that also checks the kilometre announcement. The poll is added to
     * mSubscriptions.
     */
    private final ServiceConnection stepServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iSportStepInterface = ISportStepInterface.Stub.asInterface(service);
            try {
                int curTimeStep = iSportStepInterface.getCurrentTimeSportStep();
                if (curTimeStep != 0) {
                    if (initStep == -1) {
                        initStep = curTimeStep;
                    }
                    curStep = curTimeStep;
                    lastAddTotalStep = curStep;
                    if (isSteping) {
                        // On the first connection initStep and lastAddTotalStep both equal the
                        // reading, so nothing is added. If initStep was set earlier, say 900, and
                        // the reading is now 950, 50 steps are added.
                        totalStep = totalStep + (lastAddTotalStep - initStep);
                    }
                }

                Log.i("footAct", "onServiceConnected stepNumber:" + curTimeStep);
                mSubscriptions.add(Observable.interval(0, 2000, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Long>() {
                            @Override
                            public void onNext(Long value) {
                                long currentTimeMillis = System.currentTimeMillis();
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                try {
                                    Date parseDate = format.parse(format.format(currentTimeMillis));
                                    // The value is in seconds since local midnight. During the
                                    // first 20 seconds of a day, CLEAN_STEP is broadcast on every
                                    // 2 s tick, so about ten broadcasts go out in that window.
                                    long secondsSinceMidnight = (currentTimeMillis - parseDate.getTime()) / 1000;
                                    if (secondsSinceMidnight < 20) {
                                        Intent intent = new Intent("CLEAN_STEP");
                                        mContext.sendBroadcast(intent);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // Whole kilometres walked, for example distance 2300 gives 2,
                                // which differs from the stored 1 and triggers an announcement.
                                int curKm = (int) Math.floor(distance / 1000);
                                if (curKm != playFootKM) {
                                    playFootKM = curKm;
                                    playFootKM();
                                }
                                // Runs after the kilometre check, so announcements use the
                                // distance from the last accepted location point, not from this
                                // poll's steps.
                                intervalUpdateStep();
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * One-second ticker that writes the elapsed time to the cache and both time labels and then
     * reposts itself. pauseStep and onDestroy stop it by removing the callback.
     */
    private class TimeRunnable implements Runnable {
        @Override
        public void run() {
            String timestr = formatseconds();
            UserDataCacheManager.getInstance().setCurFootTotalTime(timestr);
            tvTotalTime.setText(timestr);
            tvMapTotalTime.setText(timestr);
            mHandler.postDelayed(this, 1000);// 每次延时1s
        }

    }

    private TimeRunnable timeRunnable = null;

    /**
     * Returns the current value, then increments it, so the first tick after a reset shows zero
     * seconds and seconds ends up one ahead of the last shown time.
     */
    public String formatseconds() {
        String formatseconds = MapUtils.formatseconds(seconds);
        seconds++;
        return formatseconds;
    }

    /**
     * The polyline options accumulate points across redraws. The smoothing tool runs at intensity
     * 4 on every path rebuild.
     */
    private void initPolyline() {
        polylineOptions = new PolylineOptions();
        polylineOptions.color(getResources().getColor(R.color.color_57D7FF));
        polylineOptions.width(10);
        polylineOptions.useGradient(true);
        mpathSmoothTool = new PathSmoothTool();
        mpathSmoothTool.setIntensity(4);
    }


    /**
     * Hands locationSource to the map and enables my-location. From then on the map decides when
     * to activate and deactivate the location client.
     */
    private void setUpMap() {
        aMap.setLocationSource(locationSource);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.strokeColor(Color.argb(50, 75, 169, 252));
        myLocationStyle.radiusFillColor(Color.argb(50, 75, 169, 252));
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);
        myLocationStyle.strokeWidth(1f);
        aMap.setMyLocationStyle(myLocationStyle);
        // A negative bottom margin pushes the map logo off screen.
        aMap.getUiSettings().setLogoBottomMargin(-200);//隐藏logo
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // 设置指南针
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
    }

    /**
     * Keeps the screen on while tracking. pauseStep, onStopFoot and onDestroy turn this off again.
     */
    private void startUpLocation() {
        if (mapView != null) {
            llCustomer.setKeepScreenOn(true);
        }
        //启动定位
        startLocation();
    }

    /**
     * Creates and starts a location client only when none exists, so repeated calls are no-ops
     * until a pause or deactivation destroys it. Failures are printed and leave mLocationClient as
     * set so far.
     */
    private void startLocation() {
        if (mLocationClient == null) {
            try {
                // The privacy flags are set before the client is constructed, and construction is
                // inside the try because it can throw.
                AMapLocationClient.updatePrivacyShow(mContext, true, true);
                AMapLocationClient.updatePrivacyAgree(mContext, true);
                mLocationClient = new AMapLocationClient(this);
                //初始化定位参数
                mLocationOption = new AMapLocationClientOption();
                //设置定位模式为高精度模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // High-accuracy mode without preferring GPS, so network-based fixes may arrive
                // first. Fixes arrive every interval milliseconds.
                mLocationOption.setGpsFirst(false);
                //设置网络请求超时时间
                mLocationOption.setHttpTimeOut(30000);
                //设置定位间隔,单位毫秒
                mLocationOption.setInterval(interval);
                //设置是否返回地址信息
                mLocationOption.setNeedAddress(false);
                //设置是否只定位一次
                mLocationOption.setOnceLocation(false);
                //设置是否等待设备wifi刷新
                mLocationOption.setOnceLocationLatest(false);
                //设置定位协议
                AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
                //设置是否使用传感器
                mLocationOption.setSensorEnable(false);
                //设置是否开启wifi扫描
                mLocationOption.setWifiScan(true);
                //设置是否开启定位缓存机制
                mLocationOption.setLocationCacheEnable(true);
                //设置返回逆地理地址信息的语言
                mLocationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.ZH);
                mLocationClient.setLocationOption(mLocationOption);
                mLocationClient.setLocationListener(aMapLocationListener);
                mLocationClient.startLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新定位显示位置，绘制路线
     *
     * @param location   当前定位
     * @param isAddPoint 是否添加点
     */
    private void updateLocation(AMapLocation location, boolean isAddPoint) {
        // Redraws the map on each fix. It rechecks whether the fix may join the path, moves the
        // user marker, recomputes distance, pace, calories and progress for accepted points, and
        // redraws the start marker and line.
        Log.i("footAct", "updateLocation isAddPoint:" + isAddPoint);
        if (isAddPoint) {
            // A point also needs more than setpInterval new steps since the last point and a step
            // count above the baseline. For example, with initStep 500, lastRecordStep 520 and
            // curStep 526, the point is accepted and lastRecordStep becomes 526.
            if (curStep > lastRecordStep && (curStep - lastRecordStep > setpInterval) && curStep > initStep) {
                lastRecordStep = curStep;
            } else {
                isAddPoint = false;
            }
        }
        Log.i("footAct", "updateLocation isAddPoint real:" + isAddPoint);
        Log.i("footAct", "updateLocation curStep:" + curStep + " lastRecordStep:" + lastRecordStep + " initStep:" + initStep);


        // All overlays are removed, so the start marker, the user marker and the polyline are
        // added again on every fix.
        aMap.removecache();
        aMap.clear();

        if (record.getPathline() != null && record.getPathline().size() > 0) {
            aMap.addMarker(new MarkerOptions().position(record.getPathline().get(0))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_foot_step_trajectory_start)));
        }
        // While the path is empty and the session runs, every fix moves the marker, so the first
        // accepted point is not the only way to see a position.
        if (isAddPoint || record.getPathline() == null
                || (record.getPathline().size() == 0 && isSteping)) {
            lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }

        if (markerOptionsLocation != null) {
            markerOptionsLocation.position(lastLatLng);
            aMap.addMarker(markerOptionsLocation);
        }
        // Only accepted points while running change the path and stats. Rejected or paused fixes
        // just redraw.
        if (isAddPoint && isSteping) {
            record.addpoint(lastLatLng);
            // getDistanceByStep returns kilometres as text. It is parsed once for metres and once
            // for the kilometre value shown.
            distance = Double.parseDouble(SportStepJsonUtils.getDistanceByStep(totalStep)) * 1000;
            double distanceKM = Double.parseDouble(SportStepJsonUtils.getDistanceByStep(totalStep));
            if (distanceKM > 0) {
                // Pace in minutes per kilometre. For example, 600 seconds over 2.0 km gives 5.0.
                double pace = (seconds / 60.0) / distanceKM;
                tvSudu.setText(CalcUtils.getTwoPoint(pace));
                tvMapTotalSudu.setText(CalcUtils.getTwoPoint(pace));
                record.setDistribution(pace);
                tvKM.setText(decimalFormat.format(distanceKM));
                tvMapKM.setText(decimalFormat.format(distanceKM));
                // Progress is in tenths of a kilometre, matching the max of goal × 10 set in
                // initdistanceGoal. A 5 km goal gives max 50, and 2.35 km gives progress 23.
                foot_mubar.setProgress((int) (distanceKM * 10));
            } else {
                tvKM.setText("0");
                tvMapKM.setText("0");
            }
            UserDataCacheManager.getInstance().setCurFootTotalDistance((float) distanceKM);
            tvTotalStep.setText(String.valueOf(totalStep));
            // Calories come from MapUtils.calculationCalorie with a fixed 60 and the kilometres.
            tvKaluli.setText(String.valueOf(MapUtils.calculationCalorie(60, distanceKM)));
            tvMapKaluli.setText(String.valueOf(MapUtils.calculationCalorie(60, distanceKM)));
        }
        mSportLatLngs.clear();
        // The path is re-smoothed from the full raw record each time, and only its last point is
        // appended to the drawn line.
        mSportLatLngs = new ArrayList<>(mpathSmoothTool.pathOptimize(record.getPathline()));
        if (!mSportLatLngs.isEmpty()) {
            polylineOptions.add(mSportLatLngs.get(mSportLatLngs.size() - 1));
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                    MapUtils.getBounds(mSportLatLngs), DensityUtil.dp2px(20)));
            // The map listener gets every successful fix in both branches, so the blue dot tracks
            // position even when no point is added.
            if (mListener != null) {
                //显示系统小蓝点
                mListener.onLocationChanged(location);
            }
        } else {
            if (mListener != null) {
                //显示系统小蓝点
                mListener.onLocationChanged(location);
            }
        }
        mOriginPolyline = aMap.addPolyline(polylineOptions);
    }

    /**
     * Draws the paused view: start and end markers from the raw path, the line extended by the
     * last smoothed point, and the camera fitted to the smoothed path.
     */
    private void updateStopLocationStyle() {
        aMap.removecache();
        aMap.clear();
        if (record.getPathline() != null && !record.getPathline().isEmpty()) {
            aMap.addMarker(new MarkerOptions().position(record.getPathline().get(0))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_foot_step_trajectory_start)));
            aMap.addMarker(new MarkerOptions().position(record.getPathline().get(record.getPathline().size() - 1))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_foot_step_trajectory_end)));
        }
        mSportLatLngs.clear();
        mSportLatLngs = new ArrayList<>(mpathSmoothTool.pathOptimize(record.getPathline()));
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                MapUtils.getBounds(mSportLatLngs), DensityUtil.dp2px(20)));
        if (mSportLatLngs.size() > 0) {
            polylineOptions.add(mSportLatLngs.get(mSportLatLngs.size() - 1));
        }
        mOriginPolyline = aMap.addPolyline(polylineOptions);
    }

    /**
     * Shows the cached distance goal and scales the progress bar to it. A goal of 0 leaves the
     * label and bar as laid out.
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


    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_run;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registering with the bus enables the stop and resume handlers below. onDestroy
        // unregisters.
        RxBus.get().register(this);
        FStatusBarUtil.setTransparentForImageView(this, null);
        roadId = getIntent().getStringExtra("roadId");
        medalId = getIntent().getStringExtra("medalId");
        // The map view must receive lifecycle calls, so this screen forwards create, resume,
        // pause, save and destroy to it.
        mapView.onCreate(savedInstanceState);
        initdistanceGoal();
        // Page index 0 holds RideToResumeFragment and index 1 holds RideToPauseFragment. The page
        // listener below treats index 1 as running.
        mFragmentList.add(new RideToResumeFragment());
        mFragmentList.add(new RideToPauseFragment());
        assetsRecordViewPageAdapter = new AssetsRecordViewPageAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(assetsRecordViewPageAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Reselecting the current page is ignored. This also covers the setCurrentItem(1) from
            // onResumeFoot, which sets pagerPosition first so the session is not resumed twice.
            @Override
            public void onPageSelected(int position) {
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
        // pagerPosition starts at 1, which equals the listener's stored value, so this initial
        // selection triggers no resume or pause.
        mViewPager.setCurrentItem(pagerPosition);
        MobclickAgent.onEvent(this, "FootActivity");
    }

    /**
     * Marks the session running, restarts the ticker at once, and makes sure a location client is
     * running. The ticker continues from the current seconds rather than resetting.
     */
    private void resumeStep() {
        isSteping = true;
        if (timeRunnable == null) timeRunnable = new TimeRunnable();
        mHandler.postDelayed(timeRunnable, 0);
        startUpLocation();
    }

    /**
     * Last page handled by the pager listener, starting on the running page.
     */
    private int pagerPosition = 1;

    /**
     * Stops counting, timing and location, destroys the client so a resume creates a new one,
     * records the pause time, and redraws the map with start and end markers.
     */
    private void pauseStep() {
        isSteping = false;
        playPauseMedia();
        mHandler.removeCallbacks(timeRunnable);
        timeRunnable = null;
        if (mapView != null) {
            llCustomer.setKeepScreenOn(false);
        }
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.unRegisterLocationListener(aMapLocationListener);
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        mEndTime = System.currentTimeMillis();
        updateStopLocationStyle();

        // The camera is moved at once to the smoothed path's bounds after updateStopLocationStyle
        // queued an animated move to the same bounds.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(MapUtils.getBounds(mSportLatLngs), DensityUtil.dp2px(20)));
    }

    /**
     * Tears down in order: map, bus, media, timer, screen-on flag, location client, step binding,
     * local store and foot service. It then clears the live stats cache and releases TTS.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        RxBus.get().unregister(this);
        if (footActionMediaPlayer != null) {
            footActionMediaPlayer.stop();
            footActionMediaPlayer.release();
            footActionMediaPlayer = null;
        }
        if (timeRunnable != null) {
            mHandler.removeCallbacks(timeRunnable);
            timeRunnable = null;
        }
        if (mapView != null) {
            llCustomer.setKeepScreenOn(false);
        }

        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.unRegisterLocationListener(aMapLocationListener);
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        // Unbinding happens only if the service had connected. See stopStepService.
        stopStepService();
        if (dataManager != null) {
            dataManager.closeRealm();
        }
        if (footServiceIntent != null) {
            stopService(footServiceIntent);
        }
        // The live time and distance in the cache go back to zero on every destroy, recreation
        // included.
        resetFootCache();
        // A screen that is closed for good leaves no cached path for the next run; a recreated one
        // keeps it.
        if (isFinishing()) {
            UserDataCacheManager.getInstance().setFootLastRecord(null);
        }
        // The speech engine lets go of this screen's callback, and the player stops.
        NativeNui.GetInstance().tts_release();
        mAudioTrack.stop();
    }

    /**
     * Sets the cached live time to "00:00" and distance to 0 so other components see no session in
     * progress.
     */
    private void resetFootCache() {
        UserDataCacheManager.getInstance().setCurFootTotalTime("00:00");
        UserDataCacheManager.getInstance().setCurFootTotalDistance(0f);
    }

    @Override
    public void onResume() {
        super.onResume();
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
     * Both save-state overloads store the map state and put record in the cache. initData reads it
     * back on recreation.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @Nullable PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mapView.onSaveInstanceState(outState);
        UserDataCacheManager.getInstance().setFullVedioRed();
        UserDataCacheManager.getInstance().setFootLastRecord(record);
    }

    /**
     * Bus handler that ends the session. It stops timing and location and clears the cached path,
     * then either finishes with a message or goes on to upload and save when the user is logged
     * in, the path is nonempty and distance is at least minSaveDistance.
     */
    @Subscribe(tags = {@Tag("RX_FOOT_STOP")}, thread = EventThread.MAIN_THREAD)
    public void onStopFoot(String flag) {
        playFinishMedia();
        if (timeRunnable != null) {
            mHandler.removeCallbacks(timeRunnable);
            timeRunnable = null;
        }
        if (mapView != null) {
            llCustomer.setKeepScreenOn(false);
        }
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.unRegisterLocationListener(aMapLocationListener);
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        // The cached path is cleared before any check, so none of the exits below leaves a
        // restorable session.
        UserDataCacheManager.getInstance().setFootLastRecord(null);
        if (!UserDataCacheManager.getInstance().isLogin()) {
            CustomerToast.showToast(mContext, "数据保存失败。", false);
            finish();
            return;
        }
        if (record == null || record.getPathline() == null || record.getPathline().isEmpty()) {
            CustomerToast.showToast(mContext, "距离太短，不能保存。", false);
            finish();
            return;
        }
        // The footprint number starts at 0. The saved record takes its value from the server reply
        // in saveRecord.
        record.setFootNumber(0);
        // distance is in metres, so a 95 m session ends here and one of 100 m goes on to the
        // upload.
        if (distance < minSaveDistance) {
            CustomerToast.showToast(mContext, "距离太短，不能保存。", false);
            finish();
        } else {
            uploadThumbnail();
        }
    }

    /**
     * Stops the floating music service, builds the trajectory record from the path and totals,
     * posts it, and on success stores it locally with the server id and opens the trajectory
     * screen. Every exit hides the loading dialog and finishes this screen.
     */
    private void saveRecord(String minioUrl) {
        Intent stopIntent = new Intent(mContext, FloatingMusicService.class);
        mContext.stopService(stopIntent);
        try {
            SportTrajectoryRecord sport = new SportTrajectoryRecord();
            List<LatLng> pathline = record.getPathline();
            // The path is known to be nonempty, because onStopFoot checked it before
            // uploadThumbnail.
            LatLng first = pathline.get(0);
            LatLng end = pathline.get(pathline.size() - 1);
            sport.setType(2);
            long currentTime = System.currentTimeMillis();
            // The local id is the save time in milliseconds, and the server id goes into the date
            // tag once the reply arrives.
            sport.setId(currentTime);
            sport.setMaster(UserDataCacheManager.getInstance().getUserInfo().id);
            sport.setDistance(distance);//距离
            sport.setDuration(seconds);//总时间
            sport.setmStartTime(mStartTime);
            sport.setmEndTime(mEndTime);
            sport.setStratPoint(MapUtils.amapLocationToString(first));
            sport.setEndPoint(MapUtils.amapLocationToString(end));
            sport.setPathLine(MapUtils.getLatLngPathLineString(pathline));
            double distanceKM = distance / 1000;
            double hours = (seconds / 3600.0);
            // Average speed in km/h. For example, 3 km over 1800 seconds is 3 / 0.5 = 6.
            double speed = distanceKM / hours;

            sport.setCalorie(MapUtils.calculationCalorie(60, distanceKM));
            sport.setSpeed(speed);
            sport.setDistribution(record.getDistribution());
            sport.setExtra("");
            sport.setThumbnail(minioUrl);

            Log.i("保存运动数据", MapUtils.getStringDateShort(mEndTime));
            // The record is posted through the request wrapper. Success and failure are handled in
            // the two consumers below, and the subscription is added to mSubscriptions.
            mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().addRunRecord(sport)
                    .subscribe(new Consumer<AddFootRecordResp>() {
                                   @Override
                                   public void accept(AddFootRecordResp addFootRecordResp) throws Exception {
                                       // The server's record id and footprint number are copied
                                       // into the local copy before it is inserted.
                                       sport.setDateTag(String.valueOf(addFootRecordResp.id));
                                       sport.setFootNumber(addFootRecordResp.footNumber);
                                       dataManager.insertSportRecord(sport);
                                       hideLoadDialog();
                                       RunTrajectoryActivity.startActivity(mContext, String.valueOf(addFootRecordResp.id), roadId, medalId);
                                       finish();
                                   }
                               }
                            , new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // API errors show their own message, and other errors show the
                                    // throwable's message.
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
            // Any exception while building the record is logged, and the screen shows a
            // save-failed toast and finishes.
            Log.e("保存运动数据失败", e.getMessage());
            hideLoadDialog();
            CustomerToast.showToast(mContext, "记录保存失败。", false);
            finish();
        }
    }

    /**
     * Shows the loading dialog, screenshots the map, fetches temporary storage credentials,
     * uploads the image, and then hands its URL to saveRecord.
     */
    private void uploadThumbnail() {
        showLoadDialog();
        // Only the callback with a status starts the upload. The bitmap-only callback just logs.
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                Log.i("uploadThumbnail", "onMapScreenShot1");
            }

            @Override
            public void onMapScreenShot(Bitmap mapbitmap, int status) {
                Log.i("uploadThumbnail", "onMapScreenShot");
                // Temporary credentials come from the server on each save. If that request fails,
                // the loading dialog closes, a save-failed toast shows and the screen finishes
                // without saving.
                mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getOssSTS()
                        .subscribe(new Consumer<OSSTokenResp>() {
                                       @Override
                                       public void accept(OSSTokenResp ossTokenResp) throws Exception {
                                           Log.i("uploadThumbnail", "ossTokenResp");
                                           // STS临时授权方式
                                           OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossTokenResp.accessKeyId,
                                                   ossTokenResp.accessKeySecret, ossTokenResp.securityToken);
                                           // 15 s connect and socket timeouts, up to 5 concurrent
                                           // requests and 2 retries per failed request.
                                           ClientConfiguration conf = new ClientConfiguration();
                                           conf.setConnectionTimeout(15 * 1000);
                                           conf.setSocketTimeout(15 * 1000);
                                           conf.setMaxConcurrentRequest(5);
                                           conf.setMaxErrorRetry(2);
                                           OSS oss = new OSSClient(getApplicationContext(), getString(R.string.oss_endpoint), credentialProvider,
                                                   conf);
                                           // 构造上传对象路径
                                           StringBuffer objectKey = new StringBuffer();
                                           // The object key is built from a fixed prefix, the user
                                           // id and the current milliseconds, so each save gets
                                           // its own .jpg key.
                                           objectKey.append("lestep/foot/");
                                           objectKey.append(UserDataCacheManager.getInstance().getUserInfo().id);
                                           objectKey.append("/");
                                           objectKey.append(System.currentTimeMillis());
                                           objectKey.append(".jpg");


                                           ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                           // The screenshot is compressed to JPEG at quality 40 in
                                           // memory before upload.
                                           mapbitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
                                           byte[] data = bos.toByteArray();
                                           PutObjectRequest putObjectRequest = new PutObjectRequest("trail-bucket", objectKey.toString(), data);
                                           try {
                                               // putObject is a blocking call that runs on the
                                               // consumer's thread. Client and service exceptions
                                               // are only logged.
                                               PutObjectResult putObjectResult = oss.putObject(putObjectRequest);
                                               Log.i("uploadThumbnaiPutObject", "UploadSuccess");
                                               Log.i("uploadThumbnailETag", putObjectResult.getETag());
                                               Log.i("uploadgetRequestId", putObjectResult.getRequestId());
                                           } catch (ClientException e) {
                                               // 本地异常如网络异常等
                                               e.printStackTrace();
                                               Log.i("uploadThumbnailHostId", "本地异常，如网络异常等");
                                           } catch (ServiceException e) {
                                               // 服务异常
                                               Log.i("uploadThumbnailHostId", e.getRequestId());
                                               Log.i("uploadThumbnailHostId", e.getErrorCode());
                                               Log.i("uploadThumbnailHostId", e.getHostId());
                                               Log.i("uploadThumbnailHostId", e.getRawMessage());
                                           }
                                           // The URL is built from the bucket URL resource and the
                                           // key, and saveRecord runs with it whether or not the
                                           // upload succeeded.
                                           StringBuffer ossUrl = new StringBuffer();
                                           ossUrl.append(getString(R.string.oss_trail_bucket_url))
                                                   .append(objectKey.toString());
                                           Log.i("uploadThumbnail", ossUrl.toString());
                                           saveRecord(ossUrl.toString());
                                       }
                                   }
                                , new Consumer<Throwable>() {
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


    //继续运动
    @Subscribe(tags = {@Tag("RX_FOOT_RESUME")}, thread = EventThread.MAIN_THREAD)
    public void onResumeFoot(String flag) {
        // Bus handler that resumes the session and shows page 1. pagerPosition is set before
        // setCurrentItem, so the pager listener does not resume a second time.
        resumeStep();
        pagerPosition = 1;
        mViewPager.setCurrentItem(1);
    }

    /**
     * Same saving as the persistent overload, so the path survives recreation whichever overload
     * the system calls.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
        UserDataCacheManager.getInstance().setFullVedioRed();
        UserDataCacheManager.getInstance().setFootLastRecord(record);
    }

    /**
     * Back does not leave directly. It asks for confirmation and cancel keeps the session running.
     */
    @Override
    public void onBackPressed() {
        DoubleTipsDialogView ftcv = new DoubleTipsDialogView(mContext, "您确定要退出跑步？退出记录将丢失");
        ftcv.setOnClickSubmitListener(new DoubleTipsDialogView.SubmitListener() {
            @Override
            public void onClickSubmit() {
                // The cached path is cleared so the abandoned session is not restored next time.
                UserDataCacheManager.getInstance().setFootLastRecord(null);
                finish();
            }

            @Override
            public void onClickCancel() {

            }
        });
        new XPopup.Builder(getContext()).asCustom(ftcv).show();
    }
}
