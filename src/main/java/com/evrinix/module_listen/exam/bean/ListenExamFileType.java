/*
 * Tags naming an exam item's media kind: none, video, audio, picture.
 */
package com.evrinix.module_listen.exam.bean;

public class ListenExamFileType {
    public static String None = "none";
    public static String Video = "video";
    public static String Audio = "audio";
    public static String Picture = "picture";
}
