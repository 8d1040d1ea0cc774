/*
 * Holds reading-and-writing progress: a name and ids, one int per activity step, record and
 * progress-bar statuses, teacher details and media addresses for the steps. Every field is a plain
 * value behind a getter and setter with no validation, so callers decide what the step numbers
 * mean. A new instance starts with each int at 0, haveWorks false, readWriteTransitionType empty
 * and every other string null. toString renders nearly all fields on one line.
 */
package com.evrinix.module_write.readwrite.bean;

import java.io.Serializable;

/**
 * Every instance field is a primitive or a String, so the whole object serializes without further
 * work.
 */
public class WriteProgressBean implements Serializable {

    /**
     * Static, so it belongs to the class rather than to any instance and is left out of
     * serialization and toString; because it is not final, an assignment anywhere changes it for
     * every reader.
     */
    public static String WRITE_DATA = "/write/day/data";

    private String id;
    private String readWriteName;
    /**
     * Starts as an empty string while transitionType starts null, so code comparing either must
     * handle both starting values.
     */
    private String readWriteTransitionType="";
    /**
     * This and each step field below start at 0 and accept any int; the class itself gives no
     * meaning to particular values.
     */
    private int spelling = 0;
    private int teacherClass = 0;
    private int passThroughPractice = 0;
    private int rhythmTime = 0;
    private int studyReport = 0;
    private int coreWord = 0;
    private int todayPictureBook = 0;
    private int pictureBookClass = 0;
    private int freedomFollowRead = 0;
    private int videoExt = 0;
    private int comprehensivePractice = 0;
    private int gameChallenge = 0;
    private int reviewVideo = 0;
    private int summaryTest = 0;
    private int personShow = 0;
    /**
     * Has no initializer but, as an int field, still starts at 0 like the step fields above.
     */
    private int recordStatus;
    private String transitionType;
    /**
     * Defaults to false; its getter uses the is-prefix boolean form, isHaveWorks.
     */
    private boolean haveWorks = false;
    private String batchNum;
    private String tchName;
    private String tchImageUrl;
    /**
     * This and the media address fields below start null until a setter assigns them.
     */
    private String childSongUrl;
    //老师上课
    private String tchClassUrl;
    //律动时间
    private String rhythmTimeUrl;
    private String pictureBookUrl;
    private String pictureBookClassUrl;
    //视频拓展
    private String extendVideoUrl;
    //复习回顾
    private String reviewUrl;

    //进度条状态
    private int status;
    //阶段/大课id
    private long readWriteId;
    /**
     * The only instance field toString leaves out, so it never appears in the printed text.
     */
    private long courseModuleId;

    @Override
    public String toString() {
        // Builds the text by concatenation, roughly in field order but with readWriteName moved
        // after tchImageUrl; a null String prints as null inside its quotes. A fresh instance, for
        // example, shows readWriteTransitionType='' but transitionType='null', and
        // readWriteId='0'.
        return "WriteProgressBean{" +
                "id='" + id + '\'' +
                ", readWriteTransitionType='" + readWriteTransitionType + '\'' +
                ", spelling=" + spelling +
                ", teacherClass=" + teacherClass +
                ", passThroughPractice=" + passThroughPractice +
                ", rhythmTime=" + rhythmTime +
                ", studyReport=" + studyReport +
                ", coreWord=" + coreWord +
                ", todayPictureBook=" + todayPictureBook +
                ", pictureBookClass=" + pictureBookClass +
                ", freedomFollowRead=" + freedomFollowRead +
                ", videoExt=" + videoExt +
                ", comprehensivePractice=" + comprehensivePractice +
                ", gameChallenge=" + gameChallenge +
                ", reviewVideo=" + reviewVideo +
                ", summaryTest=" + summaryTest +
                ", personShow=" + personShow +
                ", recordStatus=" + recordStatus +
                ", transitionType='" + transitionType + '\'' +
                ", haveWorks=" + haveWorks +
                ", batchNum='" + batchNum + '\'' +
                ", tchName='" + tchName + '\'' +
                ", tchImageUrl='" + tchImageUrl + '\'' +
                ", readWriteName='" + readWriteName + '\'' +
                ", childSongUrl='" + childSongUrl + '\'' +
                ", tchClassUrl='" + tchClassUrl + '\'' +
                ", rhythmTimeUrl='" + rhythmTimeUrl + '\'' +
                ", pictureBookUrl='" + pictureBookUrl + '\'' +
                ", pictureBookClassUrl='" + pictureBookClassUrl + '\'' +
                ", extendVideoUrl='" + extendVideoUrl + '\'' +
                ", reviewUrl='" + reviewUrl + '\'' +
                ", status=" + status +
                ", readWriteId='" + readWriteId + '\'' +
                '}';
    }

    /**
     * Nothing in this class links status to the step fields, so callers keep it in step
     * themselves.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSpelling() {
        return spelling;
    }

    public void setSpelling(int spelling) {
        this.spelling = spelling;
    }

    public int getTeacherClass() {
        return teacherClass;
    }

    public void setTeacherClass(int teacherClass) {
        this.teacherClass = teacherClass;
    }

    public int getPassThroughPractice() {
        return passThroughPractice;
    }

    public void setPassThroughPractice(int passThroughPractice) {
        this.passThroughPractice = passThroughPractice;
    }

    public int getRhythmTime() {
        return rhythmTime;
    }

    public void setRhythmTime(int rhythmTime) {
        this.rhythmTime = rhythmTime;
    }

    public int getStudyReport() {
        return studyReport;
    }

    public void setStudyReport(int studyReport) {
        this.studyReport = studyReport;
    }

    public int getCoreWord() {
        return coreWord;
    }

    public void setCoreWord(int coreWord) {
        this.coreWord = coreWord;
    }

    public int getTodayPictureBook() {
        return todayPictureBook;
    }

    public void setTodayPictureBook(int todayPictureBook) {
        this.todayPictureBook = todayPictureBook;
    }

    public int getPictureBookClass() {
        return pictureBookClass;
    }

    public void setPictureBookClass(int pictureBookClass) {
        this.pictureBookClass = pictureBookClass;
    }

    public int getFreedomFollowRead() {
        return freedomFollowRead;
    }

    public void setFreedomFollowRead(int freedomFollowRead) {
        this.freedomFollowRead = freedomFollowRead;
    }

    public int getVideoExt() {
        return videoExt;
    }

    public void setVideoExt(int videoExt) {
        this.videoExt = videoExt;
    }

    public int getComprehensivePractice() {
        return comprehensivePractice;
    }

    public void setComprehensivePractice(int comprehensivePractice) {
        this.comprehensivePractice = comprehensivePractice;
    }

    public int getGameChallenge() {
        return gameChallenge;
    }

    public void setGameChallenge(int gameChallenge) {
        this.gameChallenge = gameChallenge;
    }

    public int getReviewVideo() {
        return reviewVideo;
    }

    public void setReviewVideo(int reviewVideo) {
        this.reviewVideo = reviewVideo;
    }

    public int getSummaryTest() {
        return summaryTest;
    }

    public void setSummaryTest(int summaryTest) {
        this.summaryTest = summaryTest;
    }

    public int getPersonShow() {
        return personShow;
    }

    public void setPersonShow(int personShow) {
        this.personShow = personShow;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    /**
     * Returns null on a fresh instance until setTransitionType is called.
     */
    public String getTransitionType() {
        return transitionType;
    }

    public void setTransitionType(String transitionType) {
        this.transitionType = transitionType;
    }

    public boolean isHaveWorks() {
        return haveWorks;
    }

    public void setHaveWorks(boolean haveWorks) {
        this.haveWorks = haveWorks;
    }

    public String getChildSongUrl() {
        return childSongUrl;
    }

    public void setChildSongUrl(String childSongUrl) {
        this.childSongUrl = childSongUrl;
    }

    public String getTchClassUrl() {
        return tchClassUrl;
    }

    public void setTchClassUrl(String tchClassUrl) {
        this.tchClassUrl = tchClassUrl;
    }

    public String getRhythmTimeUrl() {
        return rhythmTimeUrl;
    }

    public void setRhythmTimeUrl(String rhythmTimeUrl) {
        this.rhythmTimeUrl = rhythmTimeUrl;
    }

    public String getPictureBookUrl() {
        return pictureBookUrl;
    }

    public void setPictureBookUrl(String pictureBookUrl) {
        this.pictureBookUrl = pictureBookUrl;
    }

    public String getPictureBookClassUrl() {
        return pictureBookClassUrl;
    }

    public void setPictureBookClassUrl(String pictureBookClassUrl) {
        this.pictureBookClassUrl = pictureBookClassUrl;
    }

    public String getExtendVideoUrl() {
        return extendVideoUrl;
    }

    public void setExtendVideoUrl(String extendVideoUrl) {
        this.extendVideoUrl = extendVideoUrl;
    }

    public String getReviewUrl() {
        return reviewUrl;
    }

    public void setReviewUrl(String reviewUrl) {
        this.reviewUrl = reviewUrl;
    }

    public String getTchName() {
        return tchName;
    }

    public void setTchName(String tchName) {
        this.tchName = tchName;
    }

    public String getTchImageUrl() {
        return tchImageUrl;
    }

    public void setTchImageUrl(String tchImageUrl) {
        this.tchImageUrl = tchImageUrl;
    }

    public String getReadWriteName() {
        return readWriteName;
    }

    public void setReadWriteName(String readWriteName) {
        this.readWriteName = readWriteName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns an empty string, not null, on a fresh instance, though the setter can still store
     * null.
     */
    public String getReadWriteTransitionType() {
        return readWriteTransitionType;
    }

    public void setReadWriteTransitionType(String readWriteTransitionType) {
        this.readWriteTransitionType = readWriteTransitionType;
    }

    public String getBatchNum() {
        return batchNum;
    }

    public void setBatchNum(String batchNum) {
        this.batchNum = batchNum;
    }

    /**
     * Returns 0 until set; the value survives serialization but is not shown by toString.
     */
    public long getCourseModuleId() {
        return courseModuleId;
    }

    public void setCourseModuleId(long courseModuleId) {
        this.courseModuleId = courseModuleId;
    }

    public long getReadWriteId() {
        return readWriteId;
    }

    /**
     * Accepts any long, including 0 and negatives, with no check.
     */
    public void setReadWriteId(long readWriteId) {
        this.readWriteId = readWriteId;
    }
}
