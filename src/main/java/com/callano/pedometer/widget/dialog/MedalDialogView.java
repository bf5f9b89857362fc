/*
 * Centred popup offering a route medal and its gold reward. Tapping get sends one receive request
 * with the route and medal ids; success and error both end in finishGet, which dismisses and calls
 * the listener. The isGetting flag lets only one request start per dialog. Back and outside
 * touches are disabled, so the dialog closes only when the request ends.
 */
package com.callano.pedometer.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callano.pedometer.R;
import com.callano.pedometer.entity.MedalItem;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.lxj.xpopup.core.CenterPopupView;

import io.reactivex.functions.Consumer;

/**
 * Medal for finishing a virtual route. "领取" receives the medal at the server, closes the dialog
 * and tells the listener, whether or not the request succeeded, so the caller's prize chain goes
 * on.
 */
public class MedalDialogView extends CenterPopupView implements View.OnClickListener {

    @BindView(R.id.dialog_medal_tv_coins)
    TextView tvCoins;
    private final String medalId;
    private final String routeId;
    private final int bonusGold;
    private ClickListener clickListener;
    /**
     * Set on the first tap and never cleared; the dialog closes when the request ends, so no
     * second request is needed.
     */
    private boolean isGetting = false;

    public MedalDialogView(Context context, String medalId, String routeId, int bonusGold) {
        super(context);
        this.medalId = medalId;
        this.routeId = routeId;
        this.bonusGold = bonusGold;
    }

    @OnClick(R.id.dialog_medal_tv_get)
    @Override
    public void onClick(View v) {
        // A second tap while the request runs is ignored.
        if (isGetting) {
            return;
        }
        isGetting = true;
        // The result is not examined and the subscription is not kept; both outcomes lead to the
        // same finishGet.
        EnpcryptionRetrofitWrapper.getInstance().getNRouteMedal(routeId, medalId)
                .subscribe(new Consumer<MedalItem>() {
                    @Override
                    public void accept(MedalItem medalItem) throws Exception {
                        finishGet();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        finishGet();
                    }
                });
    }

    /**
     * Shared end of both request outcomes, so the listener runs exactly once per request whether
     * it succeeded or failed.
     */
    private void finishGet() {
        dismiss();
        if (clickListener != null) {
            clickListener.onGet();
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The only way out is the request finishing, which keeps the listener call from being
        // skipped.
        popupInfo.isDismissOnBackPressed = false;
        popupInfo.isDismissOnTouchOutside = false;
        ButterKnife.bind(this);
        // Example: bonusGold 50 shows "完成奖励 50 金币".
        tvCoins.setText("完成奖励 " + bonusGold + " 金币");
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_medal;
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onGet();
    }
}
