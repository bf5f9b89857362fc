// Stand-in for XPopup (com.lxj.xpopup): a popup shown in the middle of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public abstract class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    int getPopupGravity() {
        return Gravity.CENTER;
    }
}
