/*
 * Centered popup that announces a route-challenge reward: the medal image, the medal name and the
 * prize coins, all read from the item given to the constructor. Its single button dismisses the
 * popup and then calls ClickListener.onGet. Back press and outside taps are switched off, so the
 * button is the only way shown here to close it.
 */
package com.callano.pedometer.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.frank.androidlib.imageloader.CommonImageLoader;

import com.callano.pedometer.R;
import com.callano.pedometer.entity.active.route.RouteActiveDetailItem;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Medal and coins for finishing a route challenge. "领取" closes the dialog and tells the
 * listener.
 */
public class RouteActiveMedalDialogView extends CenterPopupView implements View.OnClickListener {

    @BindView(R.id.dialog_route_active_medal_iv_medal)
    ImageView ivMedal;
    @BindView(R.id.dialog_route_active_medal_tv_medal)
    TextView tvMedal;
    @BindView(R.id.dialog_route_active_medal_tv_coins)
    TextView tvCoins;
    private final RouteActiveDetailItem item;
    private ClickListener clickListener;

    public RouteActiveMedalDialogView(Context context, RouteActiveDetailItem item) {
        super(context);
        this.item = item;
    }

    @OnClick(R.id.dialog_route_active_medal_tv_get)
    @Override
    public void onClick(View v) {
        dismiss();
        if (clickListener != null) {
            clickListener.onGet();
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // With these two dismiss paths off, the user has to press the get button, so a close never
        // skips onGet through back or an outside tap.
        popupInfo.isDismissOnBackPressed = false;
        popupInfo.isDismissOnTouchOutside = false;
        ButterKnife.bind(this);
        // With a null item the views keep their layout defaults, and the get button still works.
        if (item == null) {
            return;
        }
        // An empty URL leaves the image view as the layout set it; otherwise the loading image
        // stands in while the medal loads and stays if loading fails.
        if (!TextUtils.isEmpty(item.medalPicUrl)) {
            CommonImageLoader.getInstance().load(item.medalPicUrl)
                    .error(R.mipmap.image_loading_img)
                    .placeholder(R.mipmap.image_loading_img)
                    .into(ivMedal);
        }
        // For example, prizeCoins 50 gives the coin line "金币 X50", and the medal line always ends
        // in " X1".
        tvMedal.setText(item.medalName + "勋章 X1");
        tvCoins.setText("金币 X" + item.prizeCoins);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_route_active_medal;
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onGet();
    }
}
