/*
 * Centred popup warning that a ride or run needs login, with a submit and a cancel button. The
 * message given at construction replaces the layout text in onCreate after ButterKnife binding.
 * Each button dismisses and then calls its listener method if one is set. Back and outside touches
 * are disabled, so only the buttons close it.
 */
package com.callano.pedometer.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callano.pedometer.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Tells a guest that a ride or run is not saved without login. "去登录" and "取消" both close the
 * dialog and report the choice to the listener.
 */
public class FootLoginTipsDialogView extends CenterPopupView implements View.OnClickListener {

    @BindView(R.id.dialog_foot_login_tips_tv_msg)
    TextView tvMsg;
    /**
     * Unlike the float-screen dialog there is no fallback to the layout text; whatever is passed
     * here is shown.
     */
    private final String msg;
    private SubmitListener submitListener;

    public FootLoginTipsDialogView(Context context, String msg) {
        super(context);
        this.msg = msg;
    }

    @OnClick({R.id.dialog_foot_login_tips_tv_submit, R.id.dialog_foot_login_tips_tv_cancel})
    @Override
    public void onClick(View v) {
        // Each branch dismisses and reports separately; a view missing from this switch would do
        // nothing.
        switch (v.getId()) {
            case R.id.dialog_foot_login_tips_tv_submit:
                dismiss();
                if (submitListener != null) {
                    submitListener.onClickSubmit();
                }
                break;
            case R.id.dialog_foot_login_tips_tv_cancel:
                dismiss();
                if (submitListener != null) {
                    submitListener.onClickCancel();
                }
                break;
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Both disabled so the user must answer through one of the two buttons.
        popupInfo.isDismissOnBackPressed = false;
        popupInfo.isDismissOnTouchOutside = false;
        ButterKnife.bind(this);
        // Runs after binding, because tvMsg is null until then.
        tvMsg.setText(msg);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_foot_login_tips;
    }

    public void setOnClickSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public interface SubmitListener {
        void onClickSubmit();

        void onClickCancel();
    }
}
