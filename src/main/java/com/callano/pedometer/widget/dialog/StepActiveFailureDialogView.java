/*
 * Centered notice that an activity period was not met, with the period placed in its text. Close
 * only dismisses; sign-up-next dismisses and then calls the SubmitListener, if one was set with
 * setOnClickSubmitListener.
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

public class StepActiveFailureDialogView extends CenterPopupView implements
        View.OnClickListener {
    private final Context mContext;
    @BindView(R.id.dialog_step_active_failure_tvCurPeriod)
    TextView tvCurPeriod;
    /**
     * Appended unchanged into the message, so a null period appears as the text null.
     */
    private final String period;
    private SubmitListener submitListener;

    public StepActiveFailureDialogView(Context context, String period) {
        super(context);
        this.mContext = context;
        this.period = period;
    }

    @OnClick({R.id.dialog_step_active_failure_ivClose, R.id.dialog_step_active_failure_tvSignUpNext})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_step_active_failure_ivClose:
                this.dismiss();
                break;
            case R.id.dialog_step_active_failure_tvSignUpNext:
                // The dialog is dismissed first, so it closes even when no listener is set.
                this.dismiss();
                if (submitListener != null) {
                    submitListener.onSubmit();
                }
                break;
        }
    }

    public interface SubmitListener {
        void onSubmit();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // With drag, back press and outside touch disabled, only the two buttons close the dialog.
        popupInfo.enableDrag = false;
        popupInfo.isDismissOnBackPressed = false;
        popupInfo.isDismissOnTouchOutside = false;
        ButterKnife.bind(this);
        // tvCurPeriod is assigned only by the bind call above, so this text must be set after it.
        tvCurPeriod.setText(new StringBuffer()
                .append("很遗憾").append(period).append("期没有达标\n再接再厉~")
                .toString());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_step_active_failure;
    }

    public void setOnClickSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;

    }


}
