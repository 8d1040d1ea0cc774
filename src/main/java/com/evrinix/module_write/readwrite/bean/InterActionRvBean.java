package com.evrinix.module_write.readwrite.bean;

/**
 * One answer option of a picture-choice interaction: whether the child picked it and whether it is right.
 */
public class InterActionRvBean {
    private boolean select;
    private boolean right;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }
}
