/*
 * Serializable record of one enlighten exam question as the server sends it, so it can be passed
 * whole in a Bundle or Intent. It carries an id, a type string, a description, the title file, the
 * option files and the answer files. The three file classes share FileContent's fileId and url and
 * add nothing, so options and answers can be compared by fileId. Every field has a plain getter
 * and setter with no checks.
 */
package com.evrinix.module_initiation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One question of an enlighten exam (afterAssess/assessList.json): its type (choose_more,
 * choose_single, find_difference, follow_reading, freedom_follow_read), the title audio, the
 * options and the right answers, matched to the options by file id.
 */
public class InitiationExamInfo implements Serializable {
    private int id;
    private String type;
    private String description;
    private TitleContentBean titleContent;
    private List<SubjectContentBean> subjectContent;
    /**
     * The right answers: an option counts as right when its fileId equals the fileId of one of
     * these entries.
     */
    private List<AnswerContentBean> answerList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    /** A file of the question: its id and address. */
    public static class FileContent implements Serializable {
        /**
         * An int id shared by the title, option and answer files; it is 0 when the JSON omits it.
         */
        private int fileId;
        private String url;

        public int getFileId() {
            return fileId;
        }

        public void setFileId(int fileId) {
            this.fileId = fileId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Empty subclasses give each JSON field its own type while sharing FileContent's members.
     */
    public static class TitleContentBean extends FileContent {
    }

    public static class SubjectContentBean extends FileContent {
    }

    public static class AnswerContentBean extends FileContent {
    }
}
