/*
 * Centred popup asking for a permission, with a submit and a cancel button. An optional message
 * replaces the layout text in onCreate after ButterKnife binding, which also wires both buttons to
 * onClick. Each button dismisses and then calls the matching listener method when a listener is
 * set. Back and outside touches are disabled, so one of the two buttons must be pressed.
 */
package com.callano.pedometer.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callano.pedometer.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Asks for a permission the ride/run screens need (the overlay window by default). "去开启" and
 * "取消" both close the dialog and report the choice to the listener.
 */
public class FloatScreenTipsDialogView extends CenterPopupView implements View.OnClickListener {

    @BindView(R.id.dialog_float_screen_tips_tv_msg)
    TextView tvMsg;
    /**
     * Null when built with the one-argument constructor; empty or null leaves the layout text in
     * place.
     */
    private final String msg;
    private SubmitListener submitListener;

    /**
     * Shows the default overlay-permission text.
     */
    public FloatScreenTipsDialogView(Context context) {
        this(context, null);
    }

    public FloatScreenTipsDialogView(Context context, String msg) {
        super(context);
        this.msg = msg;
    }

    @OnClick({R.id.dialog_float_screen_tips_tv_submit, R.id.dialog_float_screen_tips_tv_cancel})
    @Override
    public void onClick(View v) {
        // Each button dismisses on its own branch, so a view not listed here would neither close
        // the dialog nor call the listener.
        switch (v.getId()) {
            case R.id.dialog_float_screen_tips_tv_submit:
                dismiss();
                if (submitListener != null) {
                    submitListener.onClickSubmit();
                }
                break;
            case R.id.dialog_float_screen_tips_tv_cancel:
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
        // Disabling both forces an explicit choice, so the listener is always told unless it was
        // never set.
        popupInfo.isDismissOnBackPressed = false;
        popupInfo.isDismissOnTouchOutside = false;
        // Binding comes before tvMsg is touched, since the field is null until bound.
        ButterKnife.bind(this);
        // Without a message the layout's overlay-permission text stays.
        if (!TextUtils.isEmpty(msg)) {
            tvMsg.setText(msg);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_float_screen_tips;
    }

    public void setOnClickSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public interface SubmitListener {
        void onClickSubmit();

        void onClickCancel();
    }
}
