/*
 * Serializable coupon record with ids, amounts, an expiry time, a status code with its display
 * text, and two client-side flags for whether the coupon can be used and is selected. setStatus
 * keeps statusDesc in step with status for codes 1 to 4. The static constants name codes 4, 3 and
 * 2. OrderCourseMeal carries a list of these coupons.
 */
package com.evrinix.module_course.bean;

import java.io.Serializable;

public class CouponBean implements Serializable {

    private int id;//主键id
    private int couponId;//优惠券模板id
    private int stdId;//学生id
    private double amount;//优惠金额,单位 元
    private double amountCondition;//优惠券使用条件
    /**
     * The initializer does not go through setStatus, so statusDesc stays null until setStatus is
     * called, even though status already reads 4.
     */
    private int status = 4;//优惠券状态;1.未使用 2.已被使用 3.已过期 4.不可用
    private long expireTime;//优惠券过期时间
    private CourseMealCoupon courseMealCoupon;//优惠券信息
    private String statusDesc;//状态描述

    /**
     * canUse and isSelect are set on the client, not derived from status. canUse starts false and
     * isSelect starts false.
     */
    private boolean canUse;//自定义字段,是否可使用该优惠券
    private boolean isSelect = false;//自定义字段,是否选中了该优惠券

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * These values match status codes 4, 3 and 2 in setStatus. Code 1, the usable state, has no
     * constant.
     */
    public static int COUPLE_UNVISABLE = 4;
    public static int COUPLE_EXPIRED = 3;
    public static int COUPLE_USED = 2;

    /**
     * These accessors box and unbox between the primitive fields and Integer or Double. Getters
     * never return null, and passing null to any boxed setter throws NullPointerException.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCouponId() {
        return couponId;
    }

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }

    public Integer getStdId() {
        return stdId;
    }

    public void setStdId(Integer stdId) {
        this.stdId = stdId;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getAmountCondition() {
        return amountCondition;
    }

    public void setAmountCondition(Double amountCondition) {
        this.amountCondition = amountCondition;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Unboxing makes setStatus(null) throw at the assignment. A code outside 1 to 4 updates status
     * but leaves statusDesc as it was; for example, setStatus(1) followed by setStatus(7) leaves
     * status 7 with the code-1 text.
     */
    public void setStatus(Integer status) {
        this.status = status;
        switch (status) {
            case 1:
                setStatusDesc("可使用");
                break;
            case 2:
                setStatusDesc("已使用");
                break;
            case 3:
                setStatusDesc("已过期");
                break;
            case 4:
                setStatusDesc("不可用");
                break;
        }
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public CourseMealCoupon getCourseMealCoupon() {
        return courseMealCoupon;
    }

    public void setCourseMealCoupon(CourseMealCoupon courseMealCoupon) {
        this.courseMealCoupon = courseMealCoupon;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    @Override
    public String toString() {
        // Includes courseMealCoupon through its own toString, or "null" when it is unset.
        return "CouponBean{" +
                "id=" + id +
                ", couponId=" + couponId +
                ", stdId=" + stdId +
                ", amount=" + amount +
                ", amountCondition=" + amountCondition +
                ", status=" + status +
                ", expireTime=" + expireTime +
                ", courseMealCoupon=" + courseMealCoupon +
                ", statusDesc='" + statusDesc + '\'' +
                ", canUse=" + canUse +
                ", isSelect=" + isSelect +
                '}';
    }
}
