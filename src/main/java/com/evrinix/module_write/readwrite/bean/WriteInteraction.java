package com.evrinix.module_write.readwrite.bean;

import com.evrinix.module_listen.bean.ListenLessonInteraction;

/**
 * One timed interaction of a read-write class video: the listen lesson's interaction with getters.
 */
public class WriteInteraction extends ListenLessonInteraction {

    public String getType() {
        return type;
    }

    public long getStartPoint() {
        return startPoint;
    }

    public String getAnswer() {
        return answer;
    }
}
