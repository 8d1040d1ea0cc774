/*
 * Callbacks for class data: the class detail bean, the case of having no class, and a successful
 * join.
 */
package com.ixvimex.modulel_mine.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.modulel_mine.bean.MineClazzDetailBean;

public interface MineMyClazzView extends AbsView {
    void successClazzDetail(MineClazzDetailBean mBeanClazz);
    void onNoClazz();
    void successJoinClazz();
}
