// Stand-in for XPopup (com.lxj.xpopup): a popup view shown in an Android Dialog. The view itself is
// a FrameLayout holding the inflated layout, so findViewById and ButterKnife work on it.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {

    protected PopupInfo popupInfo = new PopupInfo();

    private Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    /** Runs once, after the layout has been inflated into this view and before the first show. */
    protected void onCreate() {
    }

    /** Gravity of the popup in the window. */
    abstract int getPopupGravity();

    /** Inflates and creates the popup on its first show, then shows it at once. */
    public BasePopupView show() {
        if (dialog == null) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            onCreate();
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(getPopupGravity());
                int width = getPopupGravity() == Gravity.BOTTOM
                        ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        if (!dialog.isShowing()) {
            dialog.setCancelable(popupInfo.isDismissOnBackPressed);
            dialog.setCanceledOnTouchOutside(popupInfo.isDismissOnTouchOutside);
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
