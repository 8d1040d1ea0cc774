/*
 * Carries the evaluation result for one word: its score and timing, fluency, ref/score pairs for
 * stress, tone, added or dropped words and liaison, plus dpType and isPause. It can travel between
 * Android components as a Parcelable. The parcel constructor rebuilds it by reading the fields
 * back in the exact order writeToParcel writes them.
 */
package com.ixvimex.commonsdk.base.sound.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 语音评测返回数据类
 */

public class SentenceCode implements Parcelable {

    /**
     * 评分
     */
    public int score;

    /**
     * 植入分数
     */
    public int fakePron;

    /**
     * 开始
     */
    public int start;

    /**
     * 结束
     */
    public int end;

    /**
     * 持续时长
     */
    public int dur;

    /**
     * 流利度
     */
    public double fluency;

    /**
     * 词
     */
    public String charStr;

    public int stressref;//重音参考   0：不需要判断，1：正确，2：错误

    public int stressscore;//重音频分数:   0：未评价，1：重音可能有点轻，2：重音可能有点重 10：读作重音，  99：轻音不用评价

    public int toneref;    //声调参考：    0：不需要判断，1：正确，2：错误

    public int tonescore;  //声调分数：   0：未评价，4：声调可能有点轻，5：声调可能有点重 10：读作声调指定声调， 99：忽略

    public int senseref;// sense 增读减读参考，0代表无需评价，1代表此单词是增读，2代表此单词是减读 [根据 original_text]

    public int sensescore;//  sense 增读减读得分，0代表未评价，1代表此单词是增读，2代表此单词是减读 [词循环]

    public int liaisonref;// 连读参考，0代表无需评价，1代表此单词已经和下一个单词连读作为已知参考

    public int liaisonscore;// 连读得分，0代表未评价,1代表此单词已经和下一个单词连读作为反馈

    public int dpType;
    public int isPause;

    public SentenceCode() {

    }

    /**
     * Reads one String, then the numbers, with the double fluency as the seventh value overall.
     * This order follows writeToParcel, not the field declarations, where charStr is declared
     * seventh but written first. Adding or moving a field means changing both methods together, or
     * every later value is read from the wrong slot.
     */
    protected SentenceCode(Parcel in) {
        charStr = in.readString();
        score = in.readInt();
        fakePron = in.readInt();
        start = in.readInt();
        end = in.readInt();
        dur = in.readInt();
        fluency = in.readDouble();
        stressref = in.readInt();
        stressscore = in.readInt();
        toneref = in.readInt();
        tonescore = in.readInt();
        senseref = in.readInt();
        sensescore = in.readInt();
        liaisonref = in.readInt();
        liaisonscore = in.readInt();
        dpType = in.readInt();
        isPause = in.readInt();
    }

    /**
     * Parcel uses this to rebuild single instances and typed arrays; newArray only allocates,
     * leaving every slot null.
     */
    public static final Creator<SentenceCode> CREATOR = new Creator<SentenceCode>() {
        @Override
        public SentenceCode createFromParcel(Parcel in) {
            return new SentenceCode(in);
        }

        @Override
        public SentenceCode[] newArray(int size) {
            return new SentenceCode[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // charStr may be null here, which Parcel.writeString accepts, and readString then yields
        // null on the receiving side.
        parcel.writeString(this.charStr);
        parcel.writeInt(this.score);
        parcel.writeInt(this.fakePron);
        parcel.writeInt(this.start);
        parcel.writeInt(this.end);
        parcel.writeInt(this.dur);
        parcel.writeDouble(this.fluency);
        parcel.writeInt(this.stressref);
        parcel.writeInt(this.stressscore);
        parcel.writeInt(this.toneref);
        parcel.writeInt(this.tonescore);
        parcel.writeInt(this.senseref);
        parcel.writeInt(this.sensescore);
        parcel.writeInt(this.liaisonref);
        parcel.writeInt(this.liaisonscore);
        parcel.writeInt(this.dpType);
        parcel.writeInt(this.isPause);
    }

    @Override
    public String toString() {
        // Lists every field by name, including both halves of each ref/score pair, so one word's
        // full result can be logged in a single line.
        return "SentenceCode{" +
                "charStr='" + charStr + '\'' +
                ", score=" + score +
                ", fakePron=" + fakePron +
                ", start=" + start +
                ", end=" + end +
                ", dur=" + dur +
                ", fluency=" + fluency +
                ", stressref=" + stressref +
                ", stressscore=" + stressscore +
                ", toneref=" + toneref +
                ", tonescore=" + tonescore +
                ", senseref=" + senseref +
                ", sensescore=" + sensescore +
                ", liaisonref=" + liaisonref +
                ", liaisonscore=" + liaisonscore +
                ", dpType=" + dpType +
                ", isPause=" + isPause +
                '}';
    }
}
