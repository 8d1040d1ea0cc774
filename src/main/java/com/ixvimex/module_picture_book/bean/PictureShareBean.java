package com.ixvimex.module_picture_book.bean;

/**
 * What the finish page of the older flow shares: the book's name, how often the child has opened
 * it and how many books the child has studied.
 */
public class PictureShareBean {
    private int openingsNum;
    private int studyBooksNum;
    private String pictureBookName;

    public int getOpeningsNum() {
        return openingsNum;
    }

    public int getStudyBooksNum() {
        return studyBooksNum;
    }

    public String getPictureBookName() {
        return pictureBookName;
    }
}
