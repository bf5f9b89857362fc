package com.callano.pedometer.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.frank.androidlib.utils.ToastUtil;

import com.callano.pedometer.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Asks for the cup size in ml. On submit the entered value, a whole number of ml above 0, goes to the listener as
 * text; anything else keeps the dialog open with a hint.
 */
public class WaterBeiRongLiangDialogView extends CenterPopupView {

    @BindView(R.id.dialog_water_bei_rong_liang_et_value)
    EditText etValue;

    private SubmitListener submitListener;

    public WaterBeiRongLiangDialogView(Context context) {
        super(context);
    }

    public void setOnClickSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @OnClick({R.id.dialog_water_bei_rong_liang_tv_cancel, R.id.dialog_water_bei_rong_liang_tv_submit})
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_water_bei_rong_liang_tv_cancel) {
            dismiss();
            return;
        }
        String value = etValue.getText().toString().trim();
        // maxLength 5 and number input keep the text a plain non-negative integer.
        if (TextUtils.isEmpty(value) || Integer.parseInt(value) <= 0) {
            ToastUtil.showMidleToast("请输入水杯容量");
            return;
        }
        dismiss();
        if (submitListener != null) {
            submitListener.onSubmit(String.valueOf(Integer.parseInt(value)));
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ButterKnife.bind(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_water_bei_rong_liang;
    }

    public interface SubmitListener {
        void onSubmit(String value);
    }
}
