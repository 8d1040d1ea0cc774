/*
 * Result holder shown after a listening exam: lesson name, practice word, sentence pattern, score,
 * teacher feedback, story and parental guidance audio and text, per-type answer counts, a class
 * ranking board and a study report link. The nested static classes carry the ranking board and the
 * per-type counts, and they can be built without an outer instance. The score here travels as text
 * while the board keeps the student's own score as an int, so the two must not be assumed to share
 * a type.
 */
package com.evrinix.module_listen.exam.bean;

import java.util.List;

public class ListenPostExamResultInfo {

    private String word; // String类型 当前练习所属练习组的单词
    private String courseLessonName; // 课程名称
    private String score; // 当前考试的分数
    private String sentencePattern;

    /**
     * One entry per assessment type, each with that type's total and correct counts; null until
     * set.
     */
    private List<StdAssessAnswerDetailsBean> stdAssessAnswerDetails; // 列表
    private StdAssessPracticeBillboardBean stdAssessPracticeBillboard; // 对象
    private StudyReportLinkInfo studyReportLinkInfo; // 学习报告链接对象
    /**
     * The four story and guidance fields start as empty strings, so their getters return empty
     * rather than null unless a setter or deserializer stores null; the other reference fields
     * start as null.
     */
    private String  storyMusicFile =""; // 故事共情 音频
    private String  storyText=""; // 故事共情 文字
    private String parentalGuidanceMusicFile = ""; // 家长指导 音频
    private String parentalGuidanceText = ""; // 家长指导 文字
    private String teacherFeedback; // 老师反馈
    public StudyReportLinkInfo getStudyReportLinkInfo() {
        return studyReportLinkInfo;
    }

    public void setStudyReportLinkInfo(StudyReportLinkInfo studyReportLinkInfo) {
        this.studyReportLinkInfo = studyReportLinkInfo;
    }

    public String getStoryMusicFile() {
        return storyMusicFile;
    }

    public void setStoryMusicFile(String storyMusicFile) {
        this.storyMusicFile = storyMusicFile;
    }

    public String getStoryText() {
        return storyText;
    }

    public void setStoryText(String storyText) {
        this.storyText = storyText;
    }

    public String getParentalGuidanceMusicFile() {
        return parentalGuidanceMusicFile;
    }

    public void setParentalGuidanceMusicFile(String parentalGuidanceMusicFile) {
        this.parentalGuidanceMusicFile = parentalGuidanceMusicFile;
    }

    public String getParentalGuidanceText() {
        return parentalGuidanceText;
    }

    public void setParentalGuidanceText(String parentalGuidanceText) {
        this.parentalGuidanceText = parentalGuidanceText;
    }

    public String getSentencePattern() {
        return sentencePattern;
    }

    public void setSentencePattern(String sentencePattern) {
        this.sentencePattern = sentencePattern;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }


    public String getCourseLessonName() {
        return courseLessonName;
    }

    public void setCourseLessonName(String courseLessonName) {
        this.courseLessonName = courseLessonName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public StdAssessPracticeBillboardBean getStdAssessPracticeBillboard() {
        return stdAssessPracticeBillboard;
    }

    public void setStdAssessPracticeBillboard(StdAssessPracticeBillboardBean stdAssessPracticeBillboard) {
        this.stdAssessPracticeBillboard = stdAssessPracticeBillboard;
    }

    public String getTeacherFeedback() {
        return teacherFeedback;
    }

    public void setTeacherFeedback(String teacherFeedback) {
        this.teacherFeedback = teacherFeedback;
    }

    public List<StdAssessAnswerDetailsBean> getStdAssessAnswerDetails() {
        return stdAssessAnswerDetails;
    }

    public void setStdAssessAnswerDetails(List<StdAssessAnswerDetailsBean> stdAssessAnswerDetails) {
        this.stdAssessAnswerDetails = stdAssessAnswerDetails;
    }


    /**
     * Class ranking for the current practice: the student's own rank and score as ints, the beat
     * rate as text and the full board list. Unset int fields read as 0, which looks the same as a
     * real rank or score of zero.
     */
    public static class StdAssessPracticeBillboardBean {
        private int mySelfBillboard; // int类型，当前学生班级排行
        /**
         * Stored as text exactly as received; no numeric form or range is enforced.
         */
        private String beatRate; // 击败率
        private int  mySelfScore; // int类型，当前练习分数
        private List<BillboardListBean> billboardList; // 列表

        public int getMySelfBillboard() {
            return mySelfBillboard;
        }

        public void setMySelfBillboard(int mySelfBillboard) {
            this.mySelfBillboard = mySelfBillboard;
        }

        public String getBeatRate() {
            return beatRate;
        }

        public void setBeatRate(String beatRate) {
            this.beatRate = beatRate;
        }

        public int getMySelfScore() {
            return mySelfScore;
        }

        public void setMySelfScore(int mySelfScore) {
            this.mySelfScore = mySelfScore;
        }

        public List<BillboardListBean> getBillboardList() {
            return billboardList;
        }

        public void setBillboardList(List<BillboardListBean> billboardList) {
            this.billboardList = billboardList;
        }

        /**
         * One row of the board. practiceScore is a String, unlike mySelfScore, so comparing or
         * sorting rows by score needs parsing.
         */
        public static class BillboardListBean {
            private String stdName; // String类型 学生姓名
            private String practiceScore; // 学生练习分数

            public String getPracticeScore() {
                return practiceScore;
            }

            public void setPracticeScore(String practiceScore) {
                this.practiceScore = practiceScore;
            }

            public String getStdName() {
                return stdName;
            }

            public void setStdName(String stdName) {
                this.stdName = stdName;
            }
        }
    }

    /**
     * Per-type tally where trueTotal counts correct answers out of total, e.g. trueTotal 3 with
     * total 5 for three of five right. Neither count is checked against the other, and a ratio
     * built from them must handle total 0.
     */
    public static class StdAssessAnswerDetailsBean {
        private int total; // int类型，总个数
        private String assessType;  // 类型
        private int trueTotal; // int类型，正确的个数

        public String getAssessType() {
            return assessType;
        }

        public void setAssessType(String assessType) {
            this.assessType = assessType;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getTrueTotal() {
            return trueTotal;
        }

        public void setTrueTotal(int trueTotal) {
            this.trueTotal = trueTotal;
        }
    }
}
