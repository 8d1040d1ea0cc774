/*
 * Thin subclass of WriteUploadTaskL whose request() runs the inherited requestK() instead.
 */
package com.evrinix.spokenstar.modules.mine.edit;

import com.evrinix.module_write.readwrite.net.WriteUploadTaskL;

/**
 * 头像上传: 直接上传到又拍云, 成功时回调图片的相对地址
 */
public class UploadTask extends WriteUploadTaskL {

    /**
     * Local file path and listener go straight to the superclass.
     */
    public UploadTask(String localPath, IFinishListener finishListener) {
        super(localPath, finishListener);
    }

    @Override
    public void request() {
        requestK();
    }
}
