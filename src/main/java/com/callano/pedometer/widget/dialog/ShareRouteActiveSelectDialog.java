/*
 * Bottom sheet that shares a route activity as a web link into WX chat or timeline, or copies that
 * link to the clipboard. onCreate configures the popup, binds the clicks and starts an async
 * thumbnail load that fills mthumbData. Each share reads whatever mthumbData holds at the moment
 * of the click. Share and copy run only after a FinishListener has been set through
 * setOnClickFinishListener; the listener is told which action was chosen before the work is done.
 */
package com.callano.pedometer.widget.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.frank.androidlib.utils.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.entity.active.route.RouteActiveDetailItem;
import com.lxj.xpopup.core.BottomPopupView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class ShareRouteActiveSelectDialog extends BottomPopupView implements View.OnClickListener {

    private Context mContext;
    /**
     * JPEG bytes of the activity thumbnail; null until the Glide load succeeds, and it stays null
     * if the load fails.
     */
    private byte[] mthumbData;
    private RouteActiveDetailItem activeDetailItem;
    /**
     * While this is null, the share and copy buttons do nothing and leave the dialog open; cancel
     * still works.
     */
    private FinishListener finishListener;

    public ShareRouteActiveSelectDialog(Context context, RouteActiveDetailItem activeDetailItem) {
        super(context);
        mContext = context;
        this.activeDetailItem = activeDetailItem;
    }

    @OnClick({R.id.layout_share_dialog_ll_wxFriend, R.id.layout_share_dialog_ll_wxmonent,
            R.id.layout_share_dialog_ll_copy, R.id.layout_share_dialog_tv_cancel})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_share_dialog_ll_wxFriend: {
                if (finishListener != null) {
                    finishListener.onClickFriend();
                    // For webUrl W and id 7 the link is "W?&activeId=7"; the copy branch builds
                    // the same string.
                    String url = new StringBuffer().append(activeDetailItem.webUrl).append("?").append("&activeId=").append(activeDetailItem.id).toString();
                    // The friend and timeline branches differ only in the listener callback and
                    // the scene constant, Session versus Timeline.
                    shareWeb(url, mthumbData, activeDetailItem.name, activeDetailItem.des, SendMessageToWX.Req.WXSceneSession);
                    dismiss();
                }
                break;
            }
            case R.id.layout_share_dialog_ll_wxmonent: {
                if (finishListener != null) {
                    finishListener.onClickCircle();
                    String url = new StringBuffer().append(activeDetailItem.webUrl).append("?").append("&activeId=").append(activeDetailItem.id).toString();
                    shareWeb(url, mthumbData, activeDetailItem.name, activeDetailItem.des, SendMessageToWX.Req.WXSceneTimeline);
                    dismiss();
                }
                break;
            }
            case R.id.layout_share_dialog_ll_copy: {
                if (finishListener != null) {
                    finishListener.onClickCopy();
                    StringBuffer stringBuffer = new StringBuffer()
                            .append(activeDetailItem.webUrl)
                            .append("?")
                            .append("&activeId=").append(activeDetailItem.id);
                    ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    String text = stringBuffer.toString();
                    // A missing clipboard service and a thrown setPrimaryClip both end in the
                    // failure toast, and the dialog closes in either case.
                    if (clipboardManager != null) {
                        try {
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", text));
                            ToastUtil.showMidleToast("复制链接成功");
                        } catch (Exception e) {
                            ToastUtil.showMidleToast("复制链接失败");
                            e.printStackTrace();
                        }

                    } else {
                        ToastUtil.showMidleToast("复制链接失败");
                    }
                    dismiss();
                }
                break;
            }
            case R.id.layout_share_dialog_tv_cancel: {
                dismiss();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Wraps the link in a webpage object and attaches title, description and thumbnail. It then
     * sends the request through the app-wide WX API held by MApp and does not check the result of
     * sendReq.
     */
    public void shareWeb(String webUrl, byte[] thumbData, String title, String description, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        MApp.getInstance().getWxapi().sendReq(req);
    }

    /**
     * Returns the type with the current millisecond time appended, so "webpage" at time 123 gives
     * "webpage123". An empty type gives just the time, so each request gets a distinct tag.
     */
    public String buildTransaction(final String type) {
        return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // These flags stop dragging, keyboard shifting and back or outside-touch dismissal, so the
        // dialog closes only through its buttons or code calling dismiss.
        popupInfo.enableDrag = false;
        popupInfo.isMoveUpToKeyboard = false;
        popupInfo.isDismissOnBackPressed = false;
        popupInfo.isDismissOnTouchOutside = false;
        // Binding follows super.onCreate so the layout views from getImplLayoutId are in place to
        // be found.
        ButterKnife.bind(this);

        Glide.with(mContext)
                .asBitmap()
                .load(activeDetailItem.thumbnail)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        // Quality 50 keeps the thumbnail bytes small before they are stored for
                        // sharing.
                        resource.compress(Bitmap.CompressFormat.JPEG, 50, output);
                        mthumbData = output.toByteArray();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                    }
                });
    }

    public void setOnClickFinishListener(FinishListener listener) {
        this.finishListener = listener;
    }

    public interface FinishListener {
        void onClickFriend();

        void onClickCircle();

        void onClickCopy();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_share_bottom_dialog;
    }
}
