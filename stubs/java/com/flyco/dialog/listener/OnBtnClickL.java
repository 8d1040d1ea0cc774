// Stand-in for FlycoDialog (not served here), written from this project's callers.
// Click callback of a dialog button.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
