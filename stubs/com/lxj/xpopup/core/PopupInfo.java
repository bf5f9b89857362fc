// Stand-in for XPopup (com.lxj.xpopup): the flags a popup reads when it is shown.
package com.lxj.xpopup.core;

public class PopupInfo {
    public boolean enableDrag = true;
    public boolean isMoveUpToKeyboard = true;
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
}
