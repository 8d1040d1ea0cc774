package com.evrinix.module_listen.dialog;

import android.content.Context;

import com.ixvimex.commonsdk.base.dialog.CommonDialog;

/**
 * Tells the child that today's punch-clock of the lesson succeeded: the common one-button dialog
 * with its own words.
 */
public class ListenClockInDialog extends CommonDialog {

    public ListenClockInDialog(Context context) {
        super(context, DialogType.ONE);
        isTitleShow(true)
                .title("打卡成功")
                .content("今天的课程已完成打卡，继续加油哦！")
                .btnText("知道了")
                .setCancelableAndOnTouchOutside(true, true);
    }
}
