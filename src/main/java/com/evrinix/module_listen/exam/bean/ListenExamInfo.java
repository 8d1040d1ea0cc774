/*
 * The outer class and all three nested classes implement Serializable, because Java serialization
 * fails on any non-serializable field reachable from the object. The nested beans are separate
 * classes with no shared base: the title keeps only a url, options keep a fileId and url, and
 * answers add a description. Every field has plain getters and setters with no checks.
 */
package com.evrinix.module_listen.exam.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One question of an exam as the server lists it: its type (see ListenExamType), the text, the
 * question's audio or video (titleContent), the options (subjectContent) and the right answers
 * (answerList, matched to the options by fileId). Handed to the question pages in a Bundle.
 */
public class ListenExamInfo implements Serializable {

    /**
     * A long id, unlike the int ids of the enlighten exam record.
     */
    private long id;
    private String type;
    private String description;
    private TitleContentBean titleContent;
    private List<SubjectContentBean> subjectContent;
    private List<AnswerContentBean> answerList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public TitleContentBean getTitleContent() {
        return titleContent;
    }

    public void setTitleContent(TitleContentBean titleContent) {
        this.titleContent = titleContent;
    }

    public List<SubjectContentBean> getSubjectContent() {
        return subjectContent;
    }

    public void setSubjectContent(List<SubjectContentBean> subjectContent) {
        this.subjectContent = subjectContent;
    }

    public List<AnswerContentBean> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<AnswerContentBean> answerList) {
        this.answerList = answerList;
    }

    @Override
    public String toString() {
        // Joins type, id and description with spaces; for example, type a, id 12 and no
        // description give "a 12 null".
        return type + " " + id + " " + description;
    }

    /**
     * Holds only a url; with no fileId it cannot be compared with the answers.
     */
    public static class TitleContentBean implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class SubjectContentBean implements Serializable {
        /**
         * Identifies the option and is compared with AnswerContentBean's fileId to tell whether
         * the option is right; it is 0 when absent from the JSON.
         */
        private long fileId;
        private String url;

        public long getFileId() {
            return fileId;
        }

        public void setFileId(long fileId) {
            this.fileId = fileId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class AnswerContentBean implements Serializable {
        private long fileId;
        private String url;
        /**
         * Extra text for an answer; the option bean has no such field.
         */
        private String description;

        public long getFileId() {
            return fileId;
        }

        public void setFileId(long fileId) {
            this.fileId = fileId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
