/*
 * Builds a shareable step poster and turns it into an image. initData fills the poster views from
 * the step count in the intent and from the cached user info, and CalcUtils derives distance and
 * calories from that same step count. The click handler then renders llPoster into a bitmap to
 * share or save. Both paths draw the view at its laid-out size at the moment of the tap, so the
 * image shows exactly what the views display then. Saving first asks for storage permissions
 * through RxPermissions and writes the file only when they are granted.
 */
package com.callano.pedometer.activity.sport;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.imageloader.CommonImageLoader;
import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.utils.ToastUtil;

import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.UserInfo;
import com.callano.pedometer.utils.CalcUtils;
import com.callano.pedometer.utils.DateUtils;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.widget.view.CustomerToast;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * A poster of today's steps (the "step" extra) with the user's avatar and name, the distance and
 * the calories, which can be sent to a WeChat chat or to Moments as an image, or saved to the
 * gallery.
 */
public class ShareDailyStepActivity extends AbsTemplateActivity {

    @BindView(R.id.act_share_daily_step_ll_poster)
    LinearLayout llPoster;
    @BindView(R.id.act_share_daily_step_iv_headImg)
    ImageView ivHeadImg;
    @BindView(R.id.act_share_daily_step_tv_name)
    TextView tvName;
    @BindView(R.id.act_share_daily_step_tv_date)
    TextView tvDate;
    @BindView(R.id.act_share_daily_step_tv_value)
    TextView tvStep;
    @BindView(R.id.act_share_daily_step_tv_info1)
    TextView tvKm;
    @BindView(R.id.act_share_daily_step_tv_info2)
    TextView tvKaluli;

    /**
     * Stores the step count under the "step" extra that initData reads, which defaults to 0 when
     * absent.
     */
    public static void startActivity(Context context, int step) {
        Intent intent = new Intent(context, ShareDailyStepActivity.class);
        intent.putExtra("step", step);
        context.startActivity(intent);
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_share_daily_step;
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
    protected void initTitleBar() {
        // The layout has its own back and cancel buttons, so the template title bar is hidden.
        mAbsTitleBarHelp.hiddenTitleBar();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FStatusBarUtil.setTransparentForImageView(this, null);
    }

    @Override
    protected void initData() {
        int step = getIntent().getIntExtra("step", 0);
        UserInfo userInfo = UserDataCacheManager.getInstance().getUserInfo();
        // With no cached user or an empty avatar URL, the default head image is set directly.
        // Otherwise that same image is shown while loading and again on error.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.avatarUrl)) {
            CommonImageLoader.getInstance().load(userInfo.avatarUrl)
                    .error(R.mipmap.icon_defaut_head)
                    .placeholder(R.mipmap.icon_defaut_head)
                    .into(ivHeadImg);
        } else {
            ivHeadImg.setImageResource(R.mipmap.icon_defaut_head);
        }
        // A missing user leaves the name blank instead of failing.
        tvName.setText(userInfo == null ? "" : userInfo.nickname);
        tvDate.setText(DateUtils.getCurTodayDateStr());
        tvStep.setText(String.valueOf(step));
        // Distance and calories both come from the one step value, so the poster's figures match
        // tvStep; kilometre and kilocalorie suffixes are appended.
        tvKm.setText(new StringBuffer().append(CalcUtils.getDistanceByStep(step)).append(" 公里"));
        tvKaluli.setText(new StringBuffer().append(CalcUtils.getCalorieByStep(step)).append(" 千卡"));
    }

    @OnClick({R.id.act_share_daily_step_iv_back, R.id.act_share_daily_step_tv_cancel, R.id.act_share_daily_step_tv_wxFriend, R.id.act_share_daily_step_tv_wxCircle, R.id.act_share_daily_step_tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_share_daily_step_iv_back:
            // Back and cancel fall through to the same finish.
            case R.id.act_share_daily_step_tv_cancel:
                finish();
                break;
            case R.id.act_share_daily_step_tv_save:
                // RxPermissions emits a single boolean that is true only when both storage
                // permissions are granted. A denial shows a toast and writes nothing.
                new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                savePoster();
                            } else {
                                CustomerToast.showToast(mContext, "需要存储权限才能保存哦！", false);
                            }
                        });
                break;
            case R.id.act_share_daily_step_tv_wxFriend:
                shareImage(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.act_share_daily_step_tv_wxCircle:
                shareImage(SendMessageToWX.Req.WXSceneTimeline);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the poster as drawn now; scene picks a chat or Moments.
     */
    private void shareImage(int scene) {
        // Checked before any drawing, so no bitmap is built when WeChat is not installed.
        if (!MApp.getInstance().getWxapi().isWXAppInstalled()) {
            ToastUtil.showMidleToast("请先安装微信客户端！");
            return;
        }
        // Before layout the poster has zero size and createBitmap would throw, so sharing quietly
        // does nothing in that case.
        if (llPoster.getWidth() == 0 || llPoster.getHeight() == 0) {
            return;
        }
        // The bitmap is ARGB_8888 at the view's pixel size; for example, a 1080 by 1600 view takes
        // 1080 × 1600 × 4 bytes, about 6.9 MB.
        Bitmap poster = Bitmap.createBitmap(llPoster.getWidth(), llPoster.getHeight(), Bitmap.Config.ARGB_8888);
        llPoster.draw(new Canvas(poster));
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = new WXImageObject(poster);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A time-stamped transaction tag keeps each request distinct from earlier ones.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        MApp.getInstance().getWxapi().sendReq(req);
    }

    /** The poster as a JPEG in DCIM, which the media scanner adds to the gallery. */
    private void savePoster() {
        // The millisecond time stamp in the file name stops successive saves from overwriting each
        // other.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "step" + System.currentTimeMillis() + ".jpg");
        // Creates DCIM if it does not exist yet. The result is ignored, and any failure shows up
        // when the stream opens.
        file.getParentFile().mkdirs();
        // Unlike shareImage, saving clamps each side to at least 1 pixel, so a save before layout
        // writes a 1 by 1 image instead of throwing.
        Bitmap poster = Bitmap.createBitmap(Math.max(1, llPoster.getWidth()), Math.max(1, llPoster.getHeight()), Bitmap.Config.ARGB_8888);
        llPoster.draw(new Canvas(poster));
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 60 of 100; JPEG keeps no alpha channel from the ARGB bitmap.
            poster.compress(Bitmap.CompressFormat.JPEG, 60, out);
        } catch (Exception e) {
            CustomerToast.showToast(mContext, "保存失败", false);
            return;
        }
        // No scan callback is passed, so the success toast appears without waiting for the scan to
        // finish.
        MediaScannerConnection.scanFile(mContext, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
        CustomerToast.showToast(mContext, "保存相册成功!", true);
    }
}
