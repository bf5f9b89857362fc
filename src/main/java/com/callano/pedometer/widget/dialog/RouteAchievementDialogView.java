/*
 * Centred popup for a finished step route showing its title, length, coin reward and medal image.
 * onCreate binds the views, then fills them from the given route item, leaving the layout defaults
 * when the item is null. Continue, share and close each dismiss first and then call their own
 * listener method if a listener is set. Back and outside touches are disabled, so one of the three
 * buttons must be used.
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
import com.callano.pedometer.entity.SportRouteItem;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Achievement for a finished step route: the route, its length, medal and coins. Each button
 * closes the dialog and tells the listener which one was chosen.
 */
public class RouteAchievementDialogView extends CenterPopupView implements View.OnClickListener {

    @BindView(R.id.dialog_route_achievement_iv_medal)
    ImageView ivMedal;
    @BindView(R.id.dialog_route_achievement_tv_title)
    TextView tvTitle;
    @BindView(R.id.dialog_route_achievement_tv_mileage)
    TextView tvMileage;
    @BindView(R.id.dialog_route_achievement_tv_coins)
    TextView tvCoins;
    private final SportRouteItem sportRouteItem;
    private ClickListener clickListener;

    public RouteAchievementDialogView(Context context, SportRouteItem sportRouteItem, String routeId) {
        super(context);
        this.sportRouteItem = sportRouteItem;
    }

    @OnClick({R.id.dialog_route_achievement_tv_continue, R.id.dialog_route_achievement_tv_share,
            R.id.dialog_route_achievement_iv_close})
    @Override
    public void onClick(View v) {
        // Dismisses before the listener check so the dialog closes even with no listener.
        dismiss();
        if (clickListener == null) {
            return;
        }
        // One listener method per button id; a view missing from the list would only close the
        // dialog.
        switch (v.getId()) {
            case R.id.dialog_route_achievement_tv_continue:
                clickListener.onContinue();
                break;
            case R.id.dialog_route_achievement_tv_share:
                clickListener.onShare();
                break;
            case R.id.dialog_route_achievement_iv_close:
                clickListener.onClose();
                break;
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // With both disabled, the user has to pick one of the three actions, so the listener
        // always hears the choice.
        popupInfo.isDismissOnBackPressed = false;
        popupInfo.isDismissOnTouchOutside = false;
        // Binding before the null check keeps the buttons wired even when there is no route data
        // to show.
        ButterKnife.bind(this);
        if (sportRouteItem == null) {
            return;
        }
        tvTitle.setText(sportRouteItem.title);
        // Example: mileage 42.2 gives "全程42.2KM"; bonusGold 100 gives "完成奖励 100 金币" below.
        tvMileage.setText("全程" + sportRouteItem.mileage + "KM");
        tvCoins.setText("完成奖励 " + sportRouteItem.bonusGold + " 金币");
        // Without an image URL the layout's own medal image stays; otherwise the loading image
        // shows while loading and also replaces a failed load.
        if (!TextUtils.isEmpty(sportRouteItem.medalImg)) {
            CommonImageLoader.getInstance().load(sportRouteItem.medalImg)
                    .error(R.mipmap.image_loading_img)
                    .placeholder(R.mipmap.image_loading_img)
                    .into(ivMedal);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_route_achievement;
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onContinue();

        void onShare();

        void onClose();
    }
}
