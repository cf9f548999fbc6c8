// Stand-in for the iOS-style dialog library's OnBtnClickL: a dialog button was tapped.
package com.sinping.iosdialog.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
