package com.ixvimex.module_picture_book.bean;

import java.util.List;

/**
 * One page of a book in the older flow (from afterAssess/assessList.json): the page picture or
 * video in titleContent, its sentence in description and its audio in answerList. fastjson fills
 * it through the setters.
 */
public class ExamInfo {
    private Content titleContent;
    private String description;
    private List<Content> answerList;

    public Content getTitleContent() {
        return titleContent;
    }

    public void setTitleContent(Content titleContent) {
        this.titleContent = titleContent;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Content> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<Content> answerList) {
        this.answerList = answerList;
    }

    /** A file of the page: its URL. */
    public static class Content {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
