/*
 * Pairs the review screen's success callback with the call that reports a lesson as reviewed.
 */
package com.evrinix.spokenstar.modules.course.review;

public class ReviewContract {
    interface View {
        void setReviewSuccess();
    }

    interface Control {
        void setReview(String lessonId);
    }
}
