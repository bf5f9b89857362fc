package com.callano.pedometer.widget.dialog;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callano.pedometer.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * First-run consent: the user agrees to the terms, or closes, which the caller turns into leaving
 * the app. Back and outside touches are disabled, so only the two buttons decide.
 */
public class PermissionTipsDialogView extends CenterPopupView {

    private SubmitListener submitListener;

    public PermissionTipsDialogView(Context context) {
        super(context);
    }

    public void setOnClickSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @OnClick({R.id.dialog_permission_tips_agree, R.id.dialog_permission_tips_close})
    public void onClick(View v) {
        dismiss();
        if (submitListener == null) {
            return;
        }
        if (v.getId() == R.id.dialog_permission_tips_agree) {
            submitListener.onClickSubmit();
        } else {
            submitListener.onClickClose();
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        popupInfo.isDismissOnBackPressed = false;
        popupInfo.isDismissOnTouchOutside = false;
        ButterKnife.bind(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_permission_tips;
    }

    public interface SubmitListener {
        void onClickSubmit();

        void onClickClose();
    }
}
