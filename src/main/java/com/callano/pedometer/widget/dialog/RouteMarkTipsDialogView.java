/*
 * Centered popup that shows a name and a description passed to the constructor. The texts are
 * applied in onCreate after ButterKnife binds the views, and the close button only dismisses the
 * popup.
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
 * Shows a marked stop of a route challenge: its name and description.
 */
public class RouteMarkTipsDialogView extends CenterPopupView implements View.OnClickListener {

    @BindView(R.id.dialog_route_mark_tips_tv_name)
    TextView tvName;
    @BindView(R.id.dialog_route_mark_tips_tv_des)
    TextView tvDes;
    /**
     * Held until onCreate, because the text views do not exist before the layout is inflated and
     * bound.
     */
    private final String name;
    private final String des;

    public RouteMarkTipsDialogView(Context context, String name, String des) {
        super(context);
        this.name = name;
        this.des = des;
    }

    @OnClick(R.id.dialog_route_mark_tips_tv_close)
    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ButterKnife.bind(this);
        tvName.setText(name);
        tvDes.setText(des);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_route_mark_tips;
    }
}
