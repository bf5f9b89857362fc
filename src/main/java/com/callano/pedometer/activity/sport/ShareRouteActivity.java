/*
 * Shows one route's share poster, built from the SportRouteItem passed in the intent, and renders
 * that poster to a bitmap for WeChat or for a DCIM file. poster() is the single place the bitmap
 * is drawn. Both the share branch and savePoster call it at tap time, so the image matches the
 * views as they are then. The click handler checks for save first, then whether WeChat is
 * installed, and only then picks chat or Moments from the clicked id.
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
import cn.frank.androidlib.titlebar.options.TitleBarOptions;
import cn.frank.androidlib.utils.ToastUtil;

import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.entity.SportRouteItem;
import com.callano.pedometer.widget.view.CustomerToast;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Share page of a virtual route. Extra SPORT_ROUTE_ITEM: the route. The poster shows its picture,
 * title, length, the user's progress and description; it can be sent to a WeChat chat or Moments
 * as an image, or saved to the gallery.
 */
public class ShareRouteActivity extends AbsTemplateActivity {

    /**
     * Extra key for the route; initData reads it back with getSerializableExtra and stops if it is
     * absent.
     */
    public static final String SPORT_ROUTE_ITEM = "sportRouteItem";

    @BindView(R.id.act_share_route_ll_poster)
    LinearLayout llPoster;
    @BindView(R.id.act_share_route_iv_img)
    ImageView ivImg;
    @BindView(R.id.act_share_route_tv_title)
    TextView tvTitle;
    @BindView(R.id.act_share_route_tv_mileage)
    TextView tvMileage;
    @BindView(R.id.act_share_route_tv_progress)
    TextView tvProgress;
    @BindView(R.id.act_share_route_tv_details)
    TextView tvDetails;

    public static void startActivity(Context context, SportRouteItem sportRouteItem) {
        Intent intent = new Intent(context, ShareRouteActivity.class);
        intent.putExtra(SPORT_ROUTE_ITEM, sportRouteItem);
        context.startActivity(intent);
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("分享路线");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_share_route;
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
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
        SportRouteItem sportRouteItem = (SportRouteItem) getIntent().getSerializableExtra(SPORT_ROUTE_ITEM);
        if (sportRouteItem == null) {
            // Without a route, the poster keeps the layout's default texts and image.
            return;
        }
        tvTitle.setText(sportRouteItem.title);
        tvMileage.setText("全程" + sportRouteItem.mileage + "KM");
        // Distance walked is mileage minus surplusMileage, and both figures print with two
        // decimals. For example, mileage 42.2 and surplus 10.5 give 31.70 walked and 10.50 left.
        tvProgress.setText(String.format("已走%.2fKM，还剩%.2fKM", sportRouteItem.mileage - sportRouteItem.surplusMileage, sportRouteItem.surplusMileage));
        tvDetails.setText(sportRouteItem.details);
        // The route picture, else its map thumbnail.
        String img = !TextUtils.isEmpty(sportRouteItem.img) ? sportRouteItem.img : sportRouteItem.thumbnail;
        // When both the picture and the thumbnail are empty, no load starts and the ImageView
        // keeps its layout image.
        if (!TextUtils.isEmpty(img)) {
            CommonImageLoader.getInstance().load(img)
                    .error(R.mipmap.bg_foot_step_index)
                    .placeholder(R.mipmap.bg_foot_step_index)
                    .into(ivImg);
        }
    }

    @OnClick({R.id.act_share_route_tv_wxFriend, R.id.act_share_route_tv_wxCircle, R.id.act_share_route_tv_save})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.act_share_route_tv_save) {
            // RxPermissions emits true only when both storage permissions are granted. Otherwise a
            // toast is shown and no file is written.
            new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted) {
                            savePoster();
                        } else {
                            CustomerToast.showToast(mContext, "需要存储权限才能保存哦！", false);
                        }
                    });
        } else if (!MApp.getInstance().getWxapi().isWXAppInstalled()) {
            ToastUtil.showMidleToast("请先安装微信客户端！");
        } else {
            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = new WXImageObject(poster());
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "img" + System.currentTimeMillis();
            req.message = message;
            // Among the bound ids, anything other than the friend button can only be the Moments
            // button here, so it gets the timeline scene.
            req.scene = view.getId() == R.id.act_share_route_tv_wxFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            MApp.getInstance().getWxapi().sendReq(req);
        }
    }

    private Bitmap poster() {
        // Each side is clamped to at least 1 pixel, so drawing before layout gives a 1 by 1 bitmap
        // instead of a createBitmap exception.
        Bitmap poster = Bitmap.createBitmap(Math.max(1, llPoster.getWidth()), Math.max(1, llPoster.getHeight()), Bitmap.Config.ARGB_8888);
        llPoster.draw(new Canvas(poster));
        return poster;
    }

    /** JPEG into DCIM, then into the gallery; the toast tells whether the file was written. */
    private void savePoster() {
        // Route prefix plus the current milliseconds, so repeated saves create new files.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "route" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // The bitmap is drawn inside the try block, so an error while drawing also leads to
            // the failure toast.
            poster().compress(Bitmap.CompressFormat.JPEG, 60, out);
        } catch (Exception e) {
            CustomerToast.showToast(mContext, "保存失败", false);
            return;
        }
        // No callback is passed, so the success toast shows without waiting for the scan.
        MediaScannerConnection.scanFile(mContext, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
        CustomerToast.showToast(mContext, "保存相册成功!", true);
    }
}
