package com.ixvimex.modulel_mine.bean;

/**
 * A title of the parent area: introType 1 is a video list, others a picture page. select is the
 * screen's own mark of the chosen title.
 */
public class ParentTitleBean {
    private int id;
    private String name;
    private Integer introType;
    private boolean select;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getIntroType() {
        return introType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
