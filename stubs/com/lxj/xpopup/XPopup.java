// Stand-in for XPopup (com.lxj.xpopup): the builder that shows a custom popup view.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {

    public static class Builder {

        public Builder(Context context) {
        }

        /** Hands back the popup itself, so the caller can show it. */
        public BasePopupView asCustom(BasePopupView popupView) {
            return popupView;
        }
    }
}
