/*
 * Deletes files and directory trees, optionally sparing one or two paths, and renames a file
 * within a directory. Path-string overloads wrap the path in a File and forward; delete(File) is
 * delete(file, true), which removes every entry depth first and then the directory itself. The
 * exclusion variants test each direct child's absolute path for equality or a textual prefix
 * match, and hand non-excluded child directories to delete(File, boolean).
 */
package com.base.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public final class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * 删除文件或文件夹
     * 
     * @param filePath 文件路径
     */
    public static void delete(String filePath) {
        File file = new File(filePath);
        delete(file);
    }

    /**
     * 根据路径 删除文件，可传递不删除的路径
     * 
     * @param filePath
     * @param exCludePath
     */
    public static void delete(final String filePath, final String exCludePath) {
        File file = new File(filePath);
        // deleteSelf is false, so the top directory stays; a plain file is still deleted because
        // the file branch ignores deleteSelf.
        delete(file, exCludePath, false);
    }

    public static void delete(final String filePath, final String exCludePath1,
            final String exCludePath2) {
        File file = new File(filePath);
        // Here false keeps the top directory and, unlike the one-path variant, also keeps a plain
        // file passed in.
        delete(file, exCludePath1, exCludePath2, false);
    }

    /**
     * 如果是文件夹，则会删除文件夹以及其下文件
     * 
     * @param file 文件或文件夹
     */
    public static void delete(File file) {
        delete(file, true);
    }

    public static void delete(final String filePath, boolean deleteSelf) {
        File file = new File(filePath);
        delete(file, deleteSelf);
    }

    public static void delete(File file, final String exCludePath, boolean deleteSelf) {
        if (file == null) {
            return;
        }
        // An excluded plain file falls through to listFiles, which gives null for a file, so the
        // method returns without deleting it.
        if ((file.isFile() && !TextUtils.equals(exCludePath, file.getAbsolutePath()))) {
            file.delete();
            return;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        // 排除不删除
        for (File f : files) {
            // The prefix test is textual: excluding "/d/keep" also spares "/d/keep2". Exclusion is
            // checked only on direct children, because non-excluded child directories are emptied
            // by delete(File, boolean), which knows no exclusions.
            if (!TextUtils.equals(exCludePath, f.getAbsolutePath())
                    && !(exCludePath != null && f.getAbsolutePath().startsWith(exCludePath))) {
                if (f.isDirectory()) {
                    delete(f, true);
                } else {
                    f.delete();
                }
            }
        }

        // 是否删除根目录
        if (deleteSelf) {
            // File.delete removes a directory only when it is empty, so if any child was spared
            // the directory remains.
            file.delete();
        }
    }

    public static void delete(File file, final String exCludePath1, final String exCludePath2,
            boolean deleteSelf) {
        if (file == null) {
            return;
        }
        Log.d(TAG, "file:" + file.getAbsolutePath());
        Log.d(TAG, "exCludePath1:" + exCludePath1);
        Log.d(TAG, "exCludePath2:" + exCludePath2);
        if (file.isFile() && !TextUtils.equals(exCludePath1, file.getAbsolutePath())
                && !TextUtils.equals(exCludePath2, file.getAbsolutePath())
                && !file.getAbsolutePath().startsWith(exCludePath1)
                && !file.getAbsolutePath().startsWith(exCludePath2)) {
            // In the two-path variant a plain file that is not excluded is deleted only when
            // deleteSelf is true.
            if (deleteSelf) {
                file.delete();
            }
            return;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        // 排除不删除
        for (File f : files) {
            Log.d(TAG, "f:" + f.getAbsolutePath());
            if (!TextUtils.equals(exCludePath1, f.getAbsolutePath())
                    && !TextUtils.equals(exCludePath2, f.getAbsolutePath())
                    && !f.getAbsolutePath().startsWith(exCludePath1)
                    && !f.getAbsolutePath().startsWith(exCludePath2)) {
                Log.d(TAG, "f delete..");
                if (f.isDirectory()) {
                    delete(f, true);
                } else {
                    f.delete();
                }
            } else {
                Log.d(TAG, "f ignore..");
            }
        }

        // 是否删除根目录
        if (deleteSelf) {
            file.delete();
        }
    }

    /**
     * 删除文件或该文件下所有文件
     * 
     * @param file 待删除文件或文件夹
     * @param deleteSelf 是否删除自己
     */
    public static void delete(File file, boolean deleteSelf) {
        if (file == null) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        // listFiles returns null when the path is not a readable directory, for example when it
        // does not exist; nothing is deleted then.
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                delete(f, true);
            } else {
                f.delete();
            }
        }
        // 是否删除根目录
        if (deleteSelf) {
            file.delete();
        }
    }

    /**
     * 重命名一个文件。
     * 
     * @param filePath 文件所在的目录
     * @param oldName 重命名之前的名字
     * @param newName 重命名之后的名字
     */
    public static void renameFile(String filePath, String oldName, String newName) {
        renameFile(filePath, oldName, newName, false);
    }

    /**
     * 重命名一个文件。
     * 
     * @param filePath 文件所在的目录
     * @param oldName 重命名之前的名字
     * @param newName 重命名之后的名字
     * @param cover 若新的目录文件已存在，是否覆盖新目录文件
     */
    public static void renameFile(String filePath, String oldName, String newName, boolean cover) {
        // Old and new names are joined to filePath with "/"; a missing old file returns silently,
        // and an existing target is replaced only when cover is true, otherwise the name clash is
        // logged.
        if (!oldName.equals(newName)) {// 新的文件名和以前文件名不同时,才有必要进行重命名
            File oldFile = new File(filePath + "/" + oldName);
            File newFile = new File(filePath + "/" + newName);
            if (!oldFile.exists()) {
                return;
            }
            if (newFile.exists() && !cover) {// 若在该目录下已经有一个文件和新文件名相同，则不允许重命名
                AppLog.i(TAG, newName + " 已经存在！");
            } else {
                oldFile.renameTo(newFile);
            }
        } else {
            AppLog.i(TAG, newName + "新文件名和旧文件名相同...");
        }
    }

}
