/*
 * Serializable course package with public mutable fields and no methods; callers read and write
 * the fields directly. It carries pricing, coupon eligibility, expiry, QR and image data, and two
 * display-only flags. CourseMealDetailInfo pairs one of these with its module list.
 */
package com.evrinix.module_course.bean;

import com.ixvimex.commonsdk.base.entry.FileResource;

import java.io.Serializable;

public class CourseMeal implements Serializable {
    public int id;

    public String name;
    //des 描述
    public String des = "";
    public String status;
    public String statusName;
    //canUseCoupon是否能使用优惠券，0不能使用，1使用
    public Integer canUseCoupon = 0;
    //课程类型
    public Integer courseType;
    public String introImageUrl;
    public long createTime;
    //有效天数 -1：无有效期  >-1 有效天数
    public int expiration;
    public float actualPrice;
    public float origPrice;
    public FileResource introImageFile;
    public boolean isBuy = false;//临时变量，界面显示用
    public boolean isSelect = false;//临时变量，界面显示用
    public String imageUrl;
    public Integer displayDiscount;
    //微信二维码
    public String qrImageUrl;
    //研学二维码详细信息
    public String qrStr;
    //套餐内课时总量
    public int totalClass;
    public String fitStudent;
    //排序数字
    public Integer sort;
    //开课时间
    public long openClassTime;
    //收费类型  1，原价
    public int chargeType = 1;
    public boolean canBuy = false;
    /**
     * Starts with a not-purchasable-for-now message, in line with canBuy defaulting to false.
     */
    public String notBuyDes = "暂不可购买";
    //本套餐的教学目标
    public String teachAim;
    //具体学习内容
    public String studyContent;
}
