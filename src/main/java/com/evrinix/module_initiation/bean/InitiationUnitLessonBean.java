/*
 * Pairs a unit with its list of InitiationEnlightenLessonDto lessons.
 */
package com.evrinix.module_initiation.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InitiationUnitLessonBean {
    /**
     * Gson reads the JSON key "unit" into this field, matching the getUnit and setUnit names
     * rather than the field name.
     */
    @SerializedName("unit") private InitiationUnitBean unitBean;
    private List<InitiationEnlightenLessonDto> enlightenLesson;

    public InitiationUnitBean getUnit() {
        return unitBean;
    }

    public void setUnit(InitiationUnitBean unitBean) {
        this.unitBean = unitBean;
    }

    public List<InitiationEnlightenLessonDto> getEnlightenLesson() {
        return enlightenLesson;
    }

    public void setEnlightenLesson(List<InitiationEnlightenLessonDto> enlightenLesson) {
        this.enlightenLesson = enlightenLesson;
    }
}
