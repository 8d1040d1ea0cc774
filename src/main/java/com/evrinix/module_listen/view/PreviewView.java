package com.evrinix.module_listen.view;

import com.evrinix.module_listen.bean.ListenLessonDetail;
import com.ixvimex.commonsdk.base.retrofit.AbsView;

/**
 * View of a theme-song screen: the lesson detail for the class has arrived.
 */
public interface PreviewView extends AbsView {

    void getLessonData(ListenLessonDetail info);
}
