/*
 * Callback that receives the confirmed Calendar and the caller's type code.
 */
package com.ixvimex.commonsdk.base.dialog;

import java.util.Calendar;

public interface IdtPickerOK {
    void onDateTimeOK(Calendar calendar,int type);
}
