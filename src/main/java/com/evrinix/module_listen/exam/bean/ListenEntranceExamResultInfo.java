/*
 * Plain holder for an entrance exam result: score, study plan, a level comment and a suggested
 * level, all as strings, with toString printing all four for logs. Every field stays null until
 * its setter runs. Score is text, not a number, so a caller doing arithmetic must parse it and
 * handle null or non-numeric values.
 */
package com.evrinix.module_listen.exam.bean;

public class ListenEntranceExamResultInfo {
    private String score; // 分数
    private String studyPlan;
    private String description; // 等级评语
    private String suggestionLevel;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStudyPlan() {
        return studyPlan;
    }

    public void setStudyPlan(String studyPlan) {
        this.studyPlan = studyPlan;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSuggestionLevel() {
        return suggestionLevel;
    }

    public void setSuggestionLevel(String suggestionLevel) {
        this.suggestionLevel = suggestionLevel;
    }

    @Override
    public String toString() {
        return "ListenEntranceExamResultInfo{" +
                "score='" + score + '\'' +
                ", studyPlan='" + studyPlan + '\'' +
                ", description='" + description + '\'' +
                ", suggestionLevel='" + suggestionLevel + '\'' +
                '}';
    }
}
