/*
 * Pairs the main landscape screen's control, which starts the three loads, with its view, which
 * receives each result. MainHorizontalControl calls these View methods from its callbacks on both
 * success and failure.
 */
package com.evrinix.spokenstar.modules.main;

import com.evrinix.spokenstar.modules.course.Course;
import com.evrinix.spokenstar.modules.main.net.CourseCategory;
import com.evrinix.spokenstar.modules.main.net.ServerNowTimeParams;

import java.util.List;

/** 
 * @描述: 业务相关的：请求网络数据、数据展示、交互、数据存取等
 */
public interface MianHorizontalContract {

    interface Control {
        void requestAppoinCourseList();

        void requestCourseCategoryList();


        void requestServerNowTime();
    }

    interface View {

        void requestAppoinCourseListSuccess(List<Course> courses);

        void requestCourseCategoryListSuccess(List<CourseCategory> categories);

        void requestServerNowTimeSuccess(ServerNowTimeParams.ServerTime serverTime);
    }

}
