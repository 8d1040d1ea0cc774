/*
 * Plain data holders shared by the picker screens. FolderInfo groups a folder's name, image count
 * and cover image. FileInfo is a parcelable image record whose equality and hash depend only on
 * its path, compared without regard to case.
 */
package com.ixvimex.commonsdk.image_select;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Entity {

    /**
     * Fields are package-private and filled by code in this package.
     */
    public static class FolderInfo {
        String name; // 文件夹名称
        int count; // 文件夹里的图片张数
        FileInfo cover; // 封面
    }

    public static class FileInfo implements Parcelable {
        public String id; //id
        public String path; // 路径
        public String title;

        /**
         * Reads fields in the same order writeToParcel writes them: path, id, title. Both must
         * change together.
         */
        public static final Parcelable.Creator<FileInfo> CREATOR = new Parcelable.Creator<FileInfo>() {
            public FileInfo createFromParcel(Parcel source) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.path = source.readString();
                fileInfo.id = source.readString();
                fileInfo.title = source.readString();
                return fileInfo;
            }

            public FileInfo[] newArray(int size) {
                return new FileInfo[size];
            }
        };

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeString(id);
            dest.writeString(title);
        }

        /**
         * 目前比较路径即可
         */
        public boolean equals(Object o) {
            // An empty or null path never equals anything, not even the same object.
            return o instanceof FileInfo && !TextUtils.isEmpty(path)
                    && path.equalsIgnoreCase(((FileInfo) o).path);
        }

        /**
         * Folds each character to lower case, so two paths that differ only in case hash alike,
         * matching the case-insensitive equals. A null path throws here.
         */
        public int hashCode() {
            int h = 0;
            for (int i = 0; i < path.length(); i++) {
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(path.charAt(i)));
            }
            return h;
        }
    }

}
