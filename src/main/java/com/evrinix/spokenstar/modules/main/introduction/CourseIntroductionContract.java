/*
 * Two-way contract: the controller fetches course introductions and hands the resulting list to
 * the view.
 */
package com.evrinix.spokenstar.modules.main.introduction;

import java.util.List;

public interface CourseIntroductionContract {
    interface View{
        public void requestCourseIntroductionSuccess(List<CourseIntroduction> list);
    }

    interface Control{
        public void requestCourseIntroduction();
    }
}
