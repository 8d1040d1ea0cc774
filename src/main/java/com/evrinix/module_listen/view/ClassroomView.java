package com.evrinix.module_listen.view;

import com.evrinix.module_listen.bean.ListenLessonDetail;
import com.ixvimex.commonsdk.base.retrofit.AbsView;

/**
 * View of a classroom screen: the lesson detail has arrived.
 */
public interface ClassroomView extends AbsView {

    void requestLessonDetailSuccess(ListenLessonDetail detail);
}
