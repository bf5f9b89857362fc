/*
 * Centred popup asking whether to close an ad, with a submit and a close button. ButterKnife
 * binding in onCreate wires both buttons to onClick, which always dismisses and then reports the
 * choice if a listener is set. Back and outside touches are left enabled, and closing that way
 * calls neither listener method.
 */
package com.callano.pedometer.widget.dialog;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callano.pedometer.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Asks whether to close the ad. Either button dismisses the dialog and then tells the listener
 * which one was tapped.
 */
public class CloseAdTipDialogView extends CenterPopupView {

    private SubmitListener submitListener;

    public CloseAdTipDialogView(Context context) {
        super(context);
    }

    public void setOnClickSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @OnClick({R.id.dialog_close_ad_tip_tv_submit, R.id.dialog_close_ad_tip_tv_close})
    public void onClick(View v) {
        // Dismisses first so the dialog closes even when no listener was registered.
        dismiss();
        if (submitListener == null) {
            return;
        }
        // Any other bound view, which can only be the close button, reports onClickClose.
        if (v.getId() == R.id.dialog_close_ad_tip_tv_submit) {
            submitListener.onClickSubmit();
        } else {
            submitListener.onClickClose();
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ButterKnife.bind(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_close_ad_tip;
    }

    public interface SubmitListener {
        void onClickSubmit();

        void onClickClose();
    }
}
