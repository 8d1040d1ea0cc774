package com.ixvimex.module_main.bean;

/**
 * A student's show video on the home page.
 */
public class MainShowBean {
    public String id;
    public String videoUrl;
    public String imageFileUrl;
    public String title;
    public String stdName;
    public String age;
}
