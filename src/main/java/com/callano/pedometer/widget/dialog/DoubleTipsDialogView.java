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
 * Centered confirm dialog: a message with a cancel and a submit button. Either button closes it
 * and then tells the listener which one was tapped.
 */
public class DoubleTipsDialogView extends CenterPopupView {

    @BindView(R.id.dialog_double_tips_tv_msg)
    TextView tvMsg;
    @BindView(R.id.dialog_double_tips_tv_submit)
    TextView tvSubmit;

    private final String msg;
    /**
     * Text of the submit button; the layout's own text is kept when this is empty.
     */
    private final String submitText;
    private SubmitListener submitListener;

    public DoubleTipsDialogView(Context context, String msg) {
        this(context, msg, "");
    }

    public DoubleTipsDialogView(Context context, String msg, String submitText) {
        super(context);
        this.msg = msg;
        this.submitText = submitText;
    }

    public void setOnClickSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @OnClick({R.id.dialog_double_tips_tv_submit, R.id.dialog_double_tips_tv_cancel})
    public void onClick(View v) {
        dismiss();
        if (submitListener == null) {
            return;
        }
        if (v.getId() == R.id.dialog_double_tips_tv_submit) {
            submitListener.onClickSubmit();
        } else {
            submitListener.onClickCancel();
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ButterKnife.bind(this);
        tvMsg.setText(msg);
        if (!TextUtils.isEmpty(submitText)) {
            tvSubmit.setText(submitText);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_double_tips;
    }

    public interface SubmitListener {
        void onClickSubmit();

        void onClickCancel();
    }
}
