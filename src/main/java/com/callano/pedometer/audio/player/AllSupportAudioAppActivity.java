/*
 * Shows a picker screen, built on AbsTemplateActivity, that lists the device's audio-capable apps
 * in a RecyclerView. initView sets up the list with its inner adapter. initData fills the
 * activity's audioApps list from queryAudioApps and switches between the list and the empty text.
 * The inner adapter reads audioApps directly, so any change to that list needs a notify call
 * afterwards. Tapping a row saves the package through SpManager and replaces this screen with
 * MusicControlViewActivity.
 */
package com.callano.pedometer.audio.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callano.pedometer.R;
import com.callano.pedometer.common.SpManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import butterknife.BindView;
import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;

/**
 * Lists the apps on the device that can play audio (those that open an audio file). Picking one
 * stores its package under "musicplayer" and opens the control screen for it, which the ride
 * screen's music button opens directly from then on.
 */
public class AllSupportAudioAppActivity extends AbsTemplateActivity {
    /**
     * Package-private, so other classes in this package can use the same preference key.
     */
    static final String KEY_MUSIC_PLAYER = "musicplayer";

    @BindView(R.id.act_all_support_audio_app_rv)
    RecyclerView rvApps;
    @BindView(R.id.act_all_support_audio_app_tv_empty)
    TextView tvEmpty;

    /**
     * Owned by the activity and read directly by the inner adapter. It is refilled only in
     * initData.
     */
    private final List<AudioApp> audioApps = new ArrayList<>();
    private AudioAppRvAdapter adapter;

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_all_support_audio_app;
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("选择音乐播放器");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rvApps.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        adapter = new AudioAppRvAdapter();
        rvApps.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Clearing first keeps a repeated initData from duplicating rows. The adapter must already
        // exist here, so initView has to run before this.
        audioApps.clear();
        audioApps.addAll(queryAudioApps(mContext));
        adapter.notifyDataSetChanged();
        // Exactly one of the empty text and the list is shown.
        tvEmpty.setVisibility(audioApps.isEmpty() ? View.VISIBLE : View.GONE);
        rvApps.setVisibility(audioApps.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** The apps whose activities open an audio file, once per package, in the system's order. */
    static List<AudioApp> queryAudioApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file:///sdcard/music.mp3"), "audio/*");
        // Flags 0 applies no MATCH_DEFAULT_ONLY filter, so activities without the default category
        // are returned too.
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        List<AudioApp> apps = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (ResolveInfo info : infos) {
            if (info.activityInfo == null) {
                continue;
            }
            String packageName = info.activityInfo.packageName;
            // The app's own package is left out. seen.add returns false for a package already met,
            // so only the first matching activity per package supplies the label and icon.
            if (packageName == null || packageName.equals(context.getPackageName()) || !seen.add(packageName)) {
                continue;
            }
            // A null label falls back to the package name. The icon may still be null and is
            // handled at bind time.
            CharSequence label = info.loadLabel(pm);
            apps.add(new AudioApp(packageName, label == null ? packageName : label.toString(), info.loadIcon(pm)));
        }
        return apps;
    }

    private void choose(AudioApp app) {
        // The choice is saved before the control screen starts. finish then removes the picker, so
        // Back does not return to it.
        SpManager.getInstance().put(KEY_MUSIC_PLAYER, app.packageName);
        startActivity(new Intent(mContext, MusicControlViewActivity.class));
        finish();
    }

    @Override
    protected IView getIView() {
        // No presenter or view interface is used; all the work happens in the activity.
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    /** One audio player app. */
    static class AudioApp {
        final String packageName;
        final String label;
        final Drawable icon;

        AudioApp(String packageName, String label, Drawable icon) {
            this.packageName = packageName;
            this.label = label;
            this.icon = icon;
        }
    }

    /**
     * An inner, non-static class, so it reads the activity's audioApps and calls choose without
     * holding its own copy of the data.
     */
    private class AudioAppRvAdapter extends RecyclerView.Adapter<AudioAppRvAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_app, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final AudioApp app = audioApps.get(position);
            holder.tvName.setText(app.label);
            // When an app's icon could not be loaded, the platform play icon is shown instead.
            if (app.icon != null) {
                holder.ivIcon.setImageDrawable(app.icon);
            } else {
                holder.ivIcon.setImageResource(android.R.drawable.ic_media_play);
            }
            // Each bind sets a new click listener, so a recycled row picks the app it currently
            // shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(app);
                }
            });
        }

        @Override
        public int getItemCount() {
            return audioApps.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView ivIcon;
            final TextView tvName;

            ViewHolder(View itemView) {
                super(itemView);
                ivIcon = itemView.findViewById(R.id.item_audio_app_iv_icon);
                tvName = itemView.findViewById(R.id.item_audio_app_tv_name);
            }
        }
    }
}
