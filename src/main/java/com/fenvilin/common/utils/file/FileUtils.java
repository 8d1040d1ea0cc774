/*
 * Provides static file helpers for Android: taking a name from a path or URL, checking existence,
 * creating files and directories on demand, and copying an asset image to the root of external
 * storage as PNG. getFileFromAsset decodes the asset and passes the bitmap to saveInSdCard.
 * createOrExistsFile builds the parent directory through createOrExistsDir. The String overload of
 * createOrExistsDir goes through getFileByPath, which rejects any path that isSpace flags.
 */
package com.fenvilin.common.utils.file;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.base.util.AppLog;
import com.ixvimex.commonsdk.base.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Description:文件工具类
 */

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * 获取文件名称
     * 例如从  /storage/emulated/0/Pictures/Screenshots/xx.jpg 获取 xx.jpg
     *
     * @param fileName 文件路径
     * @return 文件名称
     */
    public static String getFileName(String fileName) {
        // Null or empty input is returned unchanged rather than converted.
        if (TextUtils.isEmpty(fileName)) {
            return fileName;
        }

        // With no separator the whole input is returned, so "xx.jpg" stays "xx.jpg".
        int filePos = fileName.lastIndexOf(File.separator);
        if (filePos != -1) {
            fileName = fileName.substring(filePos + 1);
        }
        return fileName;
    }

    /**
     * 从assets中读取图片，并保存在内存卡上
     *
     * @param context  上下文
     * @param fileName 文件名称
     */
    public static void getFileFromAsset(Context context, String fileName) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        // Try-with-resources closes the asset stream even when decoding or saving throws; any
        // IOException, including from saveInSdCard, is only printed.
        try (InputStream is = am.open(fileName)) {
            image = BitmapFactory.decodeStream(is);
            // The asset name is reused as the output name, so the copy lands at the storage root
            // under the same name.
            saveInSdCard(context, fileName, image);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存在内存卡上
     *
     * @param context  上下文
     * @param fileName 文件名
     * @param bitmap   要保存的bitmap
     * @throws IOException 写入失败时
     */
    public static void saveInSdCard(Context context, String fileName, Bitmap bitmap) throws IOException {
        // When storage is not mounted, the method shows a toast and returns without writing or
        // throwing, so callers cannot tell this case from success.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!sdCardExist) {
            Toast.makeText(context, "请插入sd卡", Toast.LENGTH_LONG).show();
            return;
        }
        String fileDir = Environment.getExternalStorageDirectory().toString() + "/";
        File dirs = new File(fileDir);
        if (!dirs.exists()) {
            dirs.mkdir();
        }
        File file = new File(fileDir, fileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Rethrown after printing, so a file that cannot be opened reaches the caller as
            // FileNotFoundException.
            throw e;
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }


    /**
     * 判断文件是否存在
     *
     * @param file 文件
     * @return {@code true}: 存在<br>{@code false}: 不存在
     */
    public static boolean isFileExists(final File file) {
        return file != null && file.exists();
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     * @return {@code true}: 存在<br>{@code false}: 不存在
     */
    public static boolean isFileExists(final String filePath) {
        // An empty path short-circuits to false without building a File.
        if (StringUtils.isEmpty(filePath)) return false;
        return isFileExists(new File(filePath));
    }


    /**
     * 如果文件不存在就创建
     *
     * @param file 文件
     * @return {@code true}: 存在或创建成功<br>{@code false}: 不存在或创建失败
     */
    public static boolean createOrExistsFile(final File file) {
        if (file == null) return false;
        // 如果存在，返回是否是文件
        if (file.exists()) return file.isFile();
        // 判断上一级目录是否存在，不存在就创建
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            // Returns false if the file appeared between the exists check and this call.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 如果目录不存在就创建
     *
     * @param file 文件夹
     * @return {@code true}: 存在或创建成功<br>{@code false}: 不存在或创建失败
     */
    public static boolean createOrExistsDir(final File file) {
        if (file == null) {
            AppLog.d(TAG, "createOrExistsDir file == null");
            return false;
        }
        boolean isExists;
        // 如果存在，是目录则返回true，是文件则返回false，不存在则返回是否创建成功
        if (file.exists()) {
            isExists = file.isDirectory();
            AppLog.d(TAG, "createOrExistsDir isDirectory:" + isExists);
        } else {
            // mkdirs also creates any missing intermediate directories, so "/x/y/z" can succeed
            // when only "/x" exists.
            isExists = file.mkdirs();
            AppLog.d(TAG, "createOrExistsDir mkdirs:" + isExists);
        }
        return isExists;
    }


    /**
     * 判断是否目录是否存在，不存在则判断是否创建成功
     *
     * @param dirPath 文件路径
     * @return {@code true}: 存在或创建成功<br>{@code false}: 不存在或创建失败
     */
    public static boolean createOrExistsDir(String dirPath) {
        if (dirPath == null) {
            AppLog.d(TAG, "createOrExistsDir dirPath == null");
            return false;
        }
        // Any path containing whitespace yields null here, so "/sdcard/My Dir" makes this overload
        // return false.
        File file = getFileByPath(dirPath);
        if (file == null) {
            AppLog.d(TAG, "createOrExistsDir file == null");
            return false;
        }
        boolean ret = createOrExistsDir(file);
        AppLog.d(TAG, "createOrExistsDir ret:" + ret);
        return ret;
    }


    /**
     * 根据文件路径获取文件
     *
     * @param filePath 文件路径
     * @return 文件
     */
    public static File getFileByPath(final String filePath) {
        File file = null;
        AppLog.d(TAG, "getFileByPath filePath:" + filePath);
        // isSpace is true for null or any path holding even one whitespace character, and then
        // null is returned.
        if (isSpace(filePath)) {
            AppLog.d(TAG, "getFileByPath filePath isSpace");
        } else {
            file = new File(filePath);
            AppLog.d(TAG, "getFileByPath new  file");
        }
        return file;
    }


    /**
     * 判断字符串是否为 null 或包含空白字符
     *
     * @param str 字符串
     * @return {@code true}: null 或包含空白字符<br> {@code false}: 不为null 且不含空白字符
     */
    public static boolean isSpace(final String str) {
        if (str == null) {
            AppLog.d(TAG, "isSpace s == null");
            return true;
        }
        // An empty string skips the loop and returns false, so it counts as not space here.
        int length = str.length();
        for (int i = 0; i < length; i++) {
            // Logs every character, so long strings produce one log line per character.
            AppLog.d(TAG, "isSpace  s.charAt(" + i + "):" + str.charAt(i));
            if (Character.isWhitespace(str.charAt(i))) {
                return true;
            }
        }
        AppLog.d(TAG, "isSpace return false");
        return false;
    }

    /**
     * 获取网络图片的名字
     *
     * @param url http://files.example/images/logo_1998.png
     * @return logo_1998.png
     */
    public static String getFileNameFromUrl(String url) {

        if (!StringUtils.isEmpty(url)) {
            // lastIndexOf gives -1 when there is no slash, so substring(0) returns the whole
            // string, and a trailing slash returns an empty string.
            return url.substring(url.lastIndexOf('/') + 1);
        } else {
            return "";
        }
    }


}
