package com.evrinix.module_listen.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;

/**
 * View of the scene-animation screen: the review was recorded.
 */
public interface VideoHeView extends AbsView {

    void setReviewSuccess();
}
