/*
 * Bottom popup for sharing an activity link: the two WX buttons send it as a webpage message to
 * chat or timeline, and the copy button puts it on the clipboard. onCreate disables casual
 * dismissal, binds the buttons and loads the thumbnail into mthumbData asynchronously; the share
 * calls read it at click time. Each share or copy first notifies the FinishListener set by
 * setOnClickFinishListener. Without a listener those buttons do nothing and only cancel responds.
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
import com.callano.pedometer.entity.active.ActiveDetailItem;
import com.lxj.xpopup.core.BottomPopupView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class ShareSelectDialog extends BottomPopupView implements View.OnClickListener {

    private Context mContext;
    /**
     * Stays null until Glide delivers the thumbnail, and for good if loading fails, so an early
     * share sends no thumbnail.
     */
    private byte[] mthumbData;
    private ActiveDetailItem activeDetailItem;
    private FinishListener finishListener;

    public ShareSelectDialog(Context context, ActiveDetailItem activeDetailItem) {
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
                // This listener check gates the whole action, including the share and the dismiss.
                if (finishListener != null) {
                    finishListener.onClickFriend();
                    // With webUrl W and id 12 this yields "W?&activeId=12", the same link the copy
                    // branch puts on the clipboard.
                    String url = new StringBuffer().append(activeDetailItem.webUrl).append("?").append("&activeId=").append(activeDetailItem.id).toString();
                    shareWeb(url, mthumbData, activeDetailItem.name, activeDetailItem.des, SendMessageToWX.Req.WXSceneSession);
                    dismiss();
                }
                break;
            }
            case R.id.layout_share_dialog_ll_wxmonent: {
                if (finishListener != null) {
                    finishListener.onClickCircle();
                    String url = new StringBuffer().append(activeDetailItem.webUrl).append("?").append("&activeId=").append(activeDetailItem.id).toString();
                    // Same request as the friend branch except for the timeline scene constant.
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
                    if (clipboardManager != null) {
                        try {
                            // Any exception from the clipboard is caught and reported with the
                            // failure toast. A null service gives the same toast, and dismiss runs
                            // either way.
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
     * Builds the WX request: a webpage object holding the URL, a message carrying title,
     * description and thumbnail bytes, and a scene that chooses chat or timeline. It is sent
     * through MApp's shared API instance, and the return value of sendReq is ignored.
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
     * Tags the request with type plus System.currentTimeMillis, so "webpage" at 456 ms gives
     * "webpage456"; an empty type yields only the time digits.
     */
    public String buildTransaction(final String type) {
        return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // With drag, keyboard shift and back or outside dismissal all off, the popup leaves the
        // screen only through its buttons or an explicit dismiss call.
        popupInfo.enableDrag = false;
        popupInfo.isMoveUpToKeyboard = false;
        popupInfo.isDismissOnBackPressed = false;
        popupInfo.isDismissOnTouchOutside = false;
        ButterKnife.bind(this);

        Glide.with(mContext)
                .asBitmap()
                .load(activeDetailItem.thumbnail)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        // Compresses to JPEG at quality 50 and keeps the bytes as the share
                        // thumbnail.
                        resource.compress(Bitmap.CompressFormat.JPEG, 50, output);
                        mthumbData = output.toByteArray();
                    }

                    // A failed load leaves mthumbData unchanged.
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
