/*
 * Centered prompt with cancel and agree buttons. Cancel always closes it; agree closes it only
 * when CommonBizUtils.isLogin reports a logged-in user and otherwise leaves it showing.
 */
package com.callano.pedometer.widget.dialog;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callano.pedometer.R;
import com.callano.pedometer.utils.CommonBizUtils;
import com.lxj.xpopup.core.CenterPopupView;

public class StaticTipLoginDialogView extends CenterPopupView implements View.OnClickListener {

  private final Context mContext;

  public StaticTipLoginDialogView(Context context) {
    super(context);
    mContext = context;
  }

  @OnClick({R.id.dialog_static_tip_login_cancel, R.id.dialog_static_tip_login_agree})
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.dialog_static_tip_login_cancel:
        this.dismiss();
        break;
      case R.id.dialog_static_tip_login_agree:
        // stays open until the user is logged in
        if (!CommonBizUtils.isLogin(mContext)) {
          return;
        }
        this.dismiss();
        break;
    }
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    // Drag, back press and outside touch are all disabled, so the two buttons are the only way for
    // the user to close it.
    popupInfo.enableDrag = false;
    popupInfo.isDismissOnBackPressed = false;
    popupInfo.isDismissOnTouchOutside = false;
    // Binding follows super.onCreate so the inflated layout holds both button ids.
    ButterKnife.bind(this);
  }

  @Override
  protected int getImplLayoutId() {
    return R.layout.dialog_static_tip_login;
  }

}
