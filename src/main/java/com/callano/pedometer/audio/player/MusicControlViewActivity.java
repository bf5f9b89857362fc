/*
 * Reads the package name stored under the "musicplayer" setting, shows that app's label and icon,
 * and sends play/pause and next taps to music playback as media key down/up pairs through
 * AudioManager. If the package is not installed, the raw name and a stock play icon are shown
 * instead. The play/pause label is read from AudioManager.isMusicActive in initData and again on
 * each onResume, and is flipped locally right after a tap. Tapping the icon opens the app's launch
 * intent when the app has one.
 */
package com.callano.pedometer.audio.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callano.pedometer.R;
import com.callano.pedometer.common.SpManager;

import butterknife.BindView;
import butterknife.OnClick;
import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;

/**
 * Controls the music app chosen on {@link AllSupportAudioAppActivity} (stored under
 * "musicplayer"): shows its icon and name, and sends play/pause and next-track media keys through
 * the AudioManager, which hands them to the app playing (or that last played) music. Tapping the
 * icon opens the app itself.
 */
public class MusicControlViewActivity extends AbsTemplateActivity {

    @BindView(R.id.act_music_control_iv_icon)
    ImageView ivIcon;
    @BindView(R.id.act_music_control_tv_name)
    TextView tvName;
    @BindView(R.id.act_music_control_tv_playPause)
    TextView tvPlayPause;

    /**
     * Set once in initData and read again when the icon is tapped; it is the empty string when no
     * app was ever chosen.
     */
    private String packageName;

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_music_control_view;
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("音乐控制");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
        // String.valueOf turns the stored value, or the "" default, into text; an empty or unknown
        // name makes getApplicationInfo throw, so the catch branch below handles it.
        packageName = String.valueOf(SpManager.getInstance().get(AllSupportAudioAppActivity.KEY_MUSIC_PLAYER, ""));
        PackageManager pm = getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            tvName.setText(pm.getApplicationLabel(info));
            ivIcon.setImageDrawable(pm.getApplicationIcon(info));
        } catch (PackageManager.NameNotFoundException e) {
            tvName.setText(packageName);
            ivIcon.setImageResource(android.R.drawable.ic_media_play);
        }
        showPlayState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the refresh while tvPlayPause is not bound yet; initData sets the label once it
        // is.
        if (tvPlayPause != null) {
            showPlayState();
        }
    }

    private void showPlayState() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // isMusicActive is true when any app plays music, not only the chosen one, so the label
        // reflects the device as a whole.
        boolean playing = audioManager != null && audioManager.isMusicActive();
        tvPlayPause.setText(playing ? "暂停" : "播放");
    }

    @OnClick({R.id.act_music_control_iv_icon, R.id.act_music_control_tv_playPause, R.id.act_music_control_tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_music_control_iv_icon:
                // A package with no launcher activity, or an empty or unknown name, gives null,
                // and then the tap does nothing.
                Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
                if (launch != null) {
                    startActivity(launch);
                }
                break;
            case R.id.act_music_control_tv_playPause:
                sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                // Flips the current text instead of re-reading isMusicActive, which may not have
                // changed yet; onResume puts back the real state later.
                tvPlayPause.setText("播放".contentEquals(tvPlayPause.getText()) ? "暂停" : "播放");
                break;
            case R.id.act_music_control_tv_next:
                sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
                break;
        }
    }

    private void sendMediaKey(int keyCode) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        // The down and up events share one timestamp as both down time and event time, with repeat
        // count 0, and together make a single key press.
        long now = SystemClock.uptimeMillis();
        audioManager.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
    }

    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }
}
