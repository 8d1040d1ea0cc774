/*
 * Serializable holder for one listening choice question: question text, question audio address and
 * option items. The choose fragment passes it through a Bundle with putSerializable, then reads
 * the items to count right answers, size the grid and mark chosen options.
 */
package com.evrinix.module_listen.exam.bean;

import java.io.Serializable;
import java.util.List;

public class ListenChooseQTInfo implements Serializable {

    String question;
    String qusUrl; // 题目音频地址

    public String getQusUrl() {
        return qusUrl;
    }

    public void setQusUrl(String qusUrl) {
        this.qusUrl = qusUrl;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<ListenAbsChooseItem> getItems() {
        return items;
    }

    public void setItems(List<ListenAbsChooseItem> items) {
        this.items = items;
    }

    List<ListenAbsChooseItem> items; // 子项

    @Override
    public String toString() {
        return "ListenChooseQTInfo{" +
                "question='" + question + '\'' +
                ", qusUrl='" + qusUrl + '\'' +
                ", items=" + items +
                '}';
    }
}
