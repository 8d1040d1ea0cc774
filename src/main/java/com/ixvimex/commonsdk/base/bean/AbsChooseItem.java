package com.ixvimex.commonsdk.base.bean;

import java.io.Serializable;

/**
 * One picture of a choose question: its image URL, whether it is a right answer, and whether the
 * child has picked it.
 */
public class AbsChooseItem implements Serializable {

    private String url;
    private boolean right;
    private boolean choosed;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
