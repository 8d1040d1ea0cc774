package com.ixvimex.module_main.bean;

import com.geek.banner.loader.BannerEntry;
import com.ixvimex.commonsdk.base.entry.FileResource;

import java.util.List;

/**
 * A course meal card of the home page: a category of meals, each a banner page.
 */
public class MainCoursesBean {
    public String courseName;
    public String courseDes;
    public String category;
    /** Below 0.00001 the card shows as free. */
    public Double actualPrice;
    public List<CourseMeal> banners;

    public static class CourseMeal implements BannerEntry<String> {
        public Integer courseMealId;
        public String name;
        public String des;
        public Double actualPrice;
        public FileResource imageFile;

        @Override
        public String getBannerPath() {
            return imageFile == null ? null : imageFile.getAssembledUrl();
        }

        @Override
        public String getIndicatorText() {
            return name;
        }
    }
}
