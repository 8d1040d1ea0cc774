package com.evrinix.module_write.readwrite.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_write.readwrite.bean.WriteLessonDetail;

/**
 * 写课-课堂
 * */

public interface WriteClassroomView extends AbsView {
    //进入下一页
    void onNext();
    //获取课程详情成功
    void requestLessonDetailSuccess(WriteLessonDetail bean);
}
