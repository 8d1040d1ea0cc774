/*
 * Serializable user record with public fields, type and sex string constants, and value-style
 * equality. equals and hashCode use the same nine fields. clone copies those nine plus type and
 * ownEnlighten. id, wechatBound and lessonExpireTime take part in none of the three, so adding a
 * field means checking all three methods.
 */
package com.evrinix.module_course.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 用户模型
 */
public class User implements Serializable {

    public static final String TYPE_EXPERIENCE = "experience";      // 体验
    public static final String TYPE_APPOINTMENT = "appointment";    // 约课
    public static final String TYPE_INITIAL = "initial";            // 初始
    public static final String TYPE_REGULAR = "regular";            // 正式
    public static final String TYPE_USER_PAID = "paid";            // 付费生

    public static final String TYPE_USER_INIT = "init";            // 初始用户
    public static final String SEX_BOY = "male";                    // 男
    public static final String SEX_GIRL = "female";                 // 女
    public int id = 0;                 // id
    /**
     * 姓名
     */
    public String name;
    /**
     * 英文名
     */
    public String englishName;
    /**
     * 性别
     */
    public String sex;
    /**
     * 年龄
     */
    public int age;
    /**
     * 用户类型
     */
    public String type;
    /**
     * 联系电话
     */
    public String phoneNum;
    /**
     * 微信号
     */
    public String wechatBound;
    public int ownEnlighten = 0;
    /**
     * 剩余可用课时
     */
    public int classHour = 0;
    /**
     * 头像url
     */
    public String imageUrl;
    /**
     * 用户教育等级
     */
    public String educationLevel;
    /**
     * 课程过期时间
     */
    public long lessonExpireTime;
    /**
     * 累计支付金额,单位:元
     */
    public double paidTotal;
    /**
     * Equal to the initial value of id.
     */
    public static final long UID_DEFAULT = 0;

    /**
     * @param o 比较对象
     * @return true: 当前对象与比较对象的基础信息一致
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof User)) {
            return false;
        }

        // TextUtils.equals treats two nulls as equal, so strings left unset on both sides still
        // match. paidTotal is compared with ==, so 0.0 and -0.0 count as equal, while NaN never
        // equals itself.
        User tarStudent = (User) o;
        return
                TextUtils.equals(tarStudent.name, name) &&
                        TextUtils.equals(tarStudent.englishName, englishName) &&
                        TextUtils.equals(tarStudent.sex, sex) &&
                        tarStudent.age == age &&
                        TextUtils.equals(tarStudent.phoneNum, phoneNum) &&
                        tarStudent.classHour == classHour &&
                        TextUtils.equals(tarStudent.imageUrl, imageUrl) &&
                        TextUtils.equals(tarStudent.educationLevel, educationLevel) && tarStudent.paidTotal==paidTotal;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals: each null string hashes to 0, and each step multiplies
        // the running result by 31 before adding the next field.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (englishName != null ? englishName.hashCode() : 0);
        result = 31 * result + (sex != null ? sex.hashCode() : 0);
        result = 31 * result + age;
        result = 31 * result + (phoneNum != null ? phoneNum.hashCode() : 0);
        result = 31 * result + classHour;
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (educationLevel != null ? educationLevel.hashCode() : 0);
        // Folds -0.0 to 0.0 before taking the bit pattern, because equals treats the two as equal.
        // For example, both give bits 0 and add 0 to the hash.
        long bits = Double.doubleToLongBits(paidTotal == 0 ? 0d : paidTotal);
        // Mixes the high and low 32 bits into one int, so both halves of the double affect the
        // hash.
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        return result;
    }

    @Override
    public User clone() {
        // Builds a new User directly instead of calling super.clone. id, wechatBound and
        // lessonExpireTime keep their defaults in the copy (0, null and 0). The copy therefore
        // equals the original but can have a different id.
        User f = new User();
        f.name = name;
        f.englishName = englishName;
        f.sex = sex;
        f.age = age;
        f.type = type;
        f.phoneNum = phoneNum;
        f.ownEnlighten = ownEnlighten;
        f.classHour = classHour;
        f.imageUrl = imageUrl;
        f.educationLevel = educationLevel;
        f.paidTotal = paidTotal;
        return f;
    }
}
