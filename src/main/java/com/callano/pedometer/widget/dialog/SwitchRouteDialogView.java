/*
 * Centered popup with two buttons that both dismiss it and then report which one was pressed,
 * through SubmitListener.onClickSubmit or onClickCancel. It holds no data of its own; the caller
 * decides what switching the route means.
 */
package com.callano.pedometer.widget.dialog;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callano.pedometer.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Tells the user the current route is no longer available and offers to pick another one.
 * "切换路线" and "取消" both close the dialog and report the choice to the listener.
 */
public class SwitchRouteDialogView extends CenterPopupView implements View.OnClickListener {

    private SubmitListener submitListener;

    public SwitchRouteDialogView(Context context) {
        super(context);
    }

    /**
     * Both ids are bound to this one method, and the switch tells them apart by view id.
     */
    @OnClick({R.id.dialog_switch_route_tv_submit, R.id.dialog_switch_route_tv_cancel})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_switch_route_tv_submit:
                dismiss();
                if (submitListener != null) {
                    submitListener.onClickSubmit();
                }
                break;
            case R.id.dialog_switch_route_tv_cancel:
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
        // Only outside taps are turned off; back press keeps the popup's setting, and a close by
        // any path other than the two buttons reaches neither listener method.
        popupInfo.isDismissOnTouchOutside = false;
        ButterKnife.bind(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_switch_route;
    }

    public void setOnClickSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public interface SubmitListener {
        void onClickSubmit();

        void onClickCancel();
    }
}
