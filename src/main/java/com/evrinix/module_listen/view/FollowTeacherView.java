/*
 * Callbacks a read-along presenter sends its screen: upload done, recording file ready, media
 * prepared, and the video preview path.
 */
package com.evrinix.module_listen.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;

/**
 * View of the old read-along screen.
 */
public interface FollowTeacherView extends AbsView {

    void onSuccessUpload();

    void onRecording(String filePath);

    void onMediaPerparedComplete();

    void onVideoComplete(String videoPreviewPath);
}
