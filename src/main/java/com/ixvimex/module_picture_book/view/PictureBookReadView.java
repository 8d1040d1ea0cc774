/*
 * Callback contract for a reading view that receives a list of ExamInfo entries on success.
 */
package com.ixvimex.module_picture_book.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.module_picture_book.bean.ExamInfo;

import java.util.List;

public interface PictureBookReadView extends AbsView {
    void successGetData(List<ExamInfo> data);
}
