package com.ixvimex.commonsdk.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Progress of one listen lesson as sent by transitionPage.json (read by Gson into the public
 * fields), and handed from screen to screen as the Parcelable extra "/listen/course/data".
 * Not Serializable as well: Intent.putExtra(String, bean) would then be ambiguous in Java.
 * Step flags (guide, preview, inClass, practice, review, nineGrid, teacherFollow, works, report)
 * are 0 when the step is locked and 1 when it is open.
 */
public class ListenModuleProgressBean implements Parcelable {

    public long courseLessonId;
    public String courseModuleId;
    public String courseModuleCode;
    public String courseLessonName;
    /** "inclass" or "finish", among others. */
    public String courseLessonClassStatus;
    public int lessonId;
    /** Start and end of the live lesson, in milliseconds since the epoch. */
    public long lessonStartTime;
    public long lessonEndTime;
    /** Number of finished steps. */
    public int status;
    /** 1 front lesson (guide, preview, class, practice), 2 back lesson (review, nine grid, teacher follow, works). */
    public int transitionType;
    public boolean newUser;
    public int isPassHour;
    public int reminisce;
    /** Class type sent to startClass: "1" first class, "2" review. */
    public String viewType;
    /** Words of the lesson, separated by commas. */
    public String word;

    public int guide;
    public int preview;
    public int inClass;
    public int practice;
    public int review;
    public int nineGrid;
    public int teacherFollow;
    public int works;
    public int report;

    public String previewUrl;
    public String reviewUrl;
    public String nineGridUrl;
    public String teacherFollowUrl;
    public String repeatGuideUrl;
    public String teacherName;
    public String teacherImage;

    /** Pre-lesson guide page. */
    public String guideImageUrl;
    public String storyText;
    public String parentalGuidanceText;
    public String storyMusicFile;
    public String parentalGuidanceMusicFile;

    public ListenModuleProgressBean() {
    }

    protected ListenModuleProgressBean(Parcel in) {
        courseLessonId = in.readLong();
        courseModuleId = in.readString();
        courseModuleCode = in.readString();
        courseLessonName = in.readString();
        courseLessonClassStatus = in.readString();
        lessonId = in.readInt();
        lessonStartTime = in.readLong();
        lessonEndTime = in.readLong();
        status = in.readInt();
        transitionType = in.readInt();
        newUser = in.readByte() != 0;
        isPassHour = in.readInt();
        reminisce = in.readInt();
        viewType = in.readString();
        word = in.readString();
        guide = in.readInt();
        preview = in.readInt();
        inClass = in.readInt();
        practice = in.readInt();
        review = in.readInt();
        nineGrid = in.readInt();
        teacherFollow = in.readInt();
        works = in.readInt();
        report = in.readInt();
        previewUrl = in.readString();
        reviewUrl = in.readString();
        nineGridUrl = in.readString();
        teacherFollowUrl = in.readString();
        repeatGuideUrl = in.readString();
        teacherName = in.readString();
        teacherImage = in.readString();
        guideImageUrl = in.readString();
        storyText = in.readString();
        parentalGuidanceText = in.readString();
        storyMusicFile = in.readString();
        parentalGuidanceMusicFile = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(courseLessonId);
        dest.writeString(courseModuleId);
        dest.writeString(courseModuleCode);
        dest.writeString(courseLessonName);
        dest.writeString(courseLessonClassStatus);
        dest.writeInt(lessonId);
        dest.writeLong(lessonStartTime);
        dest.writeLong(lessonEndTime);
        dest.writeInt(status);
        dest.writeInt(transitionType);
        dest.writeByte((byte) (newUser ? 1 : 0));
        dest.writeInt(isPassHour);
        dest.writeInt(reminisce);
        dest.writeString(viewType);
        dest.writeString(word);
        dest.writeInt(guide);
        dest.writeInt(preview);
        dest.writeInt(inClass);
        dest.writeInt(practice);
        dest.writeInt(review);
        dest.writeInt(nineGrid);
        dest.writeInt(teacherFollow);
        dest.writeInt(works);
        dest.writeInt(report);
        dest.writeString(previewUrl);
        dest.writeString(reviewUrl);
        dest.writeString(nineGridUrl);
        dest.writeString(teacherFollowUrl);
        dest.writeString(repeatGuideUrl);
        dest.writeString(teacherName);
        dest.writeString(teacherImage);
        dest.writeString(guideImageUrl);
        dest.writeString(storyText);
        dest.writeString(parentalGuidanceText);
        dest.writeString(storyMusicFile);
        dest.writeString(parentalGuidanceMusicFile);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ListenModuleProgressBean> CREATOR = new Creator<ListenModuleProgressBean>() {
        @Override
        public ListenModuleProgressBean createFromParcel(Parcel in) {
            return new ListenModuleProgressBean(in);
        }

        @Override
        public ListenModuleProgressBean[] newArray(int size) {
            return new ListenModuleProgressBean[size];
        }
    };
}
