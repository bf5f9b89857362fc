package com.callano.pedometer.widget.dialog;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callano.pedometer.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Centered "new medal" dialog for the medal the server just granted (and, for a route medal, the
 * route it was earned on). The get button closes it and calls the listener's onGet; close only
 * closes it.
 */
public class NMedalDialogView extends CenterPopupView {

    private final String medalId;
    /**
     * Empty for medals not tied to a route.
     */
    private final String roadId;
    private ClickListener clickListener;

    public NMedalDialogView(Context context, String medalId, String roadId) {
        super(context);
        this.medalId = medalId;
        this.roadId = roadId;
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @OnClick({R.id.dialog_n_medal_tv_get, R.id.dialog_n_medal_tv_close})
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.dialog_n_medal_tv_get && clickListener != null) {
            clickListener.onGet();
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ButterKnife.bind(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_n_medal;
    }

    public interface ClickListener {
        void onGet();
    }
}
