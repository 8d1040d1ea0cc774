/*
 * Chooses the picture-book cache directory, preferring external app storage and falling back to
 * internal storage when the external directory can't be created.
 */
package com.ixvimex.module_picture_book.activity

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import java.io.File

/*
    获取绘本缓存目录
 */
fun getPicbookCacheDir(): File {
    var result = File(PathUtils.getExternalAppFilesPath(), "PicbookCache")
    if (!FileUtils.createOrExistsDir(result)) {
        result = File(PathUtils.getInternalAppFilesPath(), "PicbookCache")
    }
    return result
}
