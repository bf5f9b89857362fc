/*
 * Fills a poster view from the cached user and the water info passed in. On tap it renders that
 * view to a bitmap and hands it to the WeChat SDK with the chosen scene. The figures come only
 * from the extra, not from MApp's cache, so the poster keeps the numbers from when the screen was
 * opened. Sharing needs WeChat installed and the poster laid out; otherwise it shows a toast or
 * does nothing.
 */
package com.callano.pedometer.activity.water;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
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
import com.callano.pedometer.entity.water.DringWaterInfo;
import com.callano.pedometer.utils.CalcUtils;
import com.callano.pedometer.utils.DateUtils;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * A poster of today's drinking (the "INFO" extra: amount drunk and target, in ml) with the user's
 * avatar and name, which can be sent to a WeChat chat or to Moments as an image.
 */
public class ShareDringWaterActivity extends AbsTemplateActivity {

    @BindView(R.id.act_share_dring_water_ll_poster)
    LinearLayout llPoster;
    @BindView(R.id.act_share_dring_water_iv_headImg)
    ImageView ivHeadImg;
    @BindView(R.id.act_share_dring_water_tv_name)
    TextView tvName;
    @BindView(R.id.act_share_dring_water_tv_date)
    TextView tvDate;
    @BindView(R.id.act_share_dring_water_tv_value)
    TextView tvWater;
    @BindView(R.id.act_share_dring_water_tv_info1)
    TextView tvTarget;
    @BindView(R.id.act_share_dring_water_tv_info2)
    TextView tvFinish;

    /**
     * The info goes in under the "INFO" key and is read back in initData with getSerializableExtra
     * under that same key.
     */
    public static void startActivity(Context context, DringWaterInfo dringWaterInfo) {
        Intent intent = new Intent(context, ShareDringWaterActivity.class);
        intent.putExtra("INFO", dringWaterInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_share_dring_water;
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
        mAbsTitleBarHelp.hiddenTitleBar();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FStatusBarUtil.setTransparentForImageView(this, null);
    }

    @Override
    protected void initData() {
        UserInfo userInfo = UserDataCacheManager.getInstance().getUserInfo();
        // The default head is used when there is no user or URL. Through error and placeholder, it
        // is also shown while loading or after a failed load. With no cached user the name is left
        // empty.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.avatarUrl)) {
            CommonImageLoader.getInstance().load(userInfo.avatarUrl)
                    .error(R.mipmap.icon_defaut_head)
                    .placeholder(R.mipmap.icon_defaut_head)
                    .into(ivHeadImg);
        } else {
            ivHeadImg.setImageResource(R.mipmap.icon_defaut_head);
        }
        tvName.setText(userInfo == null ? "" : userInfo.nickname);
        tvDate.setText(DateUtils.getCurTodayDateStr());
        DringWaterInfo info = (DringWaterInfo) getIntent().getSerializableExtra("INFO");
        long capacity = info == null || info.todayCapacity == null ? 0 : info.todayCapacity;
        long target = info == null || info.todayTarget == null ? 0 : info.todayTarget;
        // Amounts are stored in ml and shown in litres: 1500 ml becomes 1.5 before
        // CalcUtils.getTwoPoint formats it.
        tvWater.setText(CalcUtils.getTwoPoint(capacity / 1000.0));
        tvTarget.setText(new StringBuffer().append("目标 ").append(CalcUtils.getTwoPoint(target / 1000.0)).append(" L"));
        // 1500 of 2000 ml reads "完成 75%".
        long percent = target > 0 ? capacity * 100 / target : 0;
        // Multiplying before dividing keeps the integer percent from collapsing to 0, as capacity
        // / target alone would for any amount under the target. The result is cut, not rounded:
        // 1999 of 2000 gives 99. It goes above 100 once the target is passed (2500 of 2000 gives
        // 125) and is 0 for a target of 0.
        tvFinish.setText(new StringBuffer().append("完成 ").append(percent).append("%"));
    }

    @OnClick({R.id.act_share_dring_water_iv_back, R.id.act_share_dring_water_tv_wxFriend, R.id.act_share_dring_water_tv_wxCircle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_share_dring_water_iv_back:
                finish();
                break;
            case R.id.act_share_dring_water_tv_wxFriend:
                shareImage(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.act_share_dring_water_tv_wxCircle:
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
        // Checked first, so nothing is drawn or sent when the WeChat client is missing.
        if (!MApp.getInstance().getWxapi().isWXAppInstalled()) {
            ToastUtil.showMidleToast("请先安装微信客户端！");
            return;
        }
        // A view not yet measured has width or height 0, and createBitmap throws for a 0 size, so
        // the tap is ignored instead.
        if (llPoster.getWidth() == 0 || llPoster.getHeight() == 0) {
            return;
        }
        Bitmap poster = Bitmap.createBitmap(llPoster.getWidth(), llPoster.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view tree into the ARGB_8888 bitmap, so the image holds whatever the avatar
        // view shows at that moment.
        llPoster.draw(new Canvas(poster));
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = new WXImageObject(poster);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A timestamp-based transaction string keeps each request distinct, so a reply can be
        // matched to its send.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        MApp.getInstance().getWxapi().sendReq(req);
    }
}
