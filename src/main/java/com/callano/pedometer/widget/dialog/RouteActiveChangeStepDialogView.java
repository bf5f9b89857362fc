/*
 * Centered popup that shows how many steps can be exchanged today and passes a confirm tap to the
 * listener set through setOnClickSubmitListener. The step count is fixed when the popup is built
 * and is written into the text view once onCreate has bound the views. Both buttons dismiss first,
 * so the listener runs after this popup has been asked to close.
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
 * Offers to exchange today's not yet exchanged steps for route-challenge distance. "兑换" closes
 * the dialog and tells the listener; "取消" only closes it.
 */
public class RouteActiveChangeStepDialogView extends CenterPopupView implements View.OnClickListener {

    @BindView(R.id.dialog_route_active_change_step_tv_step)
    TextView tvStep;
    /**
     * Shown as given, with no range check, so 0 or a negative count appears unchanged in the text.
     */
    private final int stepNumber;
    private SubmitListener submitListener;

    public RouteActiveChangeStepDialogView(Context context, int stepNumber) {
        super(context);
        this.stepNumber = stepNumber;
    }

    @OnClick({R.id.dialog_route_active_change_step_tv_submit, R.id.dialog_route_active_change_step_tv_cancel})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_route_active_change_step_tv_submit:
                // Dismissing before the callback means a listener that opens another popup does so
                // after this one is already closing.
                dismiss();
                if (submitListener != null) {
                    submitListener.onClickSubmit();
                }
                break;
            case R.id.dialog_route_active_change_step_tv_cancel:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // tvStep is null until ButterKnife fills it from the inflated layout, so binding has to
        // come before the setText below.
        ButterKnife.bind(this);
        tvStep.setText("今日可兑换 " + stepNumber + " 步");
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_route_active_change_step;
    }

    public void setOnClickSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public interface SubmitListener {
        void onClickSubmit();
    }
}
