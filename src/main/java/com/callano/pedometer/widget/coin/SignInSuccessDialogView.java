/*
 * Centred popup reporting the coins just earned. The count is fixed at construction and written
 * into the layout in onCreate, once ButterKnife has bound the views. Back and outside touches are
 * disabled, so the close button is the only exit, and it always dismisses before calling the
 * listener.
 */
package com.callano.pedometer.widget.coin;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callano.pedometer.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Shows the gold coins just earned. "知道了" closes it and tells the listener.
 */
public class SignInSuccessDialogView extends CenterPopupView implements View.OnClickListener {

    @BindView(R.id.dialog_sign_in_success_tv_coins)
    TextView tvCoins;
    private final int coins;
    private FinishListener finishListener;

    public SignInSuccessDialogView(Context context, int coins) {
        super(context);
        this.coins = coins;
    }

    @OnClick(R.id.dialog_sign_in_success_tv_close)
    @Override
    public void onClick(View v) {
        // Dismisses even with no listener set; the listener, if any, runs after the dismiss
        // request.
        dismiss();
        if (finishListener != null) {
            finishListener.onClose();
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // With both disabled, every close passes through onClick, so a set listener always hears
        // about it.
        popupInfo.isDismissOnBackPressed = false;
        popupInfo.isDismissOnTouchOutside = false;
        // Must come before tvCoins is used, which is null until bound; it also wires the @OnClick
        // handler.
        ButterKnife.bind(this);
        tvCoins.setText("+" + coins + " 金币");
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_sign_in_success;
    }

    public void setOnClickFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface FinishListener {
        void onClose();
    }
}
