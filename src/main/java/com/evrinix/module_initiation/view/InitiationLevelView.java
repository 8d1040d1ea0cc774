/*
 * View callback that receives the lesson list returned by a level query, as
 * InitiationUnitLessonBean items.
 */
package com.evrinix.module_initiation.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.evrinix.module_initiation.bean.InitiationUnitLessonBean;

import java.util.List;

public interface InitiationLevelView extends AbsView {
    /*
     * 启蒙级别查询
     * */
    void getEnlightenEnlightenLessonList(List<InitiationUnitLessonBean> beanList);
}
