package com.evrinix.module_course.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Package data as carried on an order. Unlike CourseMeal, canBuy defaults to true, and prices are
 * boxed Doubles that stay null when absent. couponRecordList may also be null.
 */
public class OrderCourseMeal implements Serializable {
    public Integer id;
    //套餐名称
    public String name;
    //描述
    public String des;
    //状态
    public String status;
    //课程类型
    public Integer courseType;
    //介绍图片
    public String introImageUrl;
    //列表页显示图片
    public String imageUrl;
    //外部销售价格
    public Double origPrice;
    //折扣价
    public Double actualPrice;
    //微信二维码
    public String qrImageUrl;
    //有效期 -1：无有效期  >-1 有效天数
    public Integer expiration;
    //套餐课程总长度
    public Integer totalClass;
    //排序
    public Integer sort;
    //创建时间
    public Long createTime;
    //能否购买，临时变量
    public boolean canBuy= true;
    //是否已购买
    public boolean isBuy = false;
    //展示折扣
    public Integer displayDiscount;
    //开课时间
    public Long openClassTime;
    //收费类型  1，原价
    public Integer chargeType;
    //优惠券列表，例如 CouponBean
    public ArrayList<CouponBean> couponRecordList;
    //研学二维码详细信息
    public String qrStr;
    //微信二维码
    public String wechatQrCode;
    public String enlightenCustomerQrUrl;
    //分享样式图片链接
    public String enlightenCustomerBackgroundUrl;
    //用户是否有优惠券
    public boolean haveCoupon;
}
