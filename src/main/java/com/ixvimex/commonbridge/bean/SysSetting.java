/*
 * Serializable bag of public, mutable app-wide settings: update flags and package details per
 * platform, several text and URL fields, display toggles and a nested PreviewCartoons holder.
 */
package com.ixvimex.commonbridge.bean;

import java.io.Serializable;

public class SysSetting implements Serializable {
   /**
    * Booleans default to false and most strings to empty; fields with no initializer, such as
    * buyCourseAsk, studyPlan, subscribeOfficialAccountImage and previewCartoons, start as null.
    */
   public boolean iosIsNeedUpdate = false;
   public boolean iosIs_force_Update = false;
   public String androidPackageUrl = "";//app地址
   public boolean androidIsNeedUpdate=false;//版本是否需要更新
   public boolean androidIs_force_Update = false;//版本是否强制更新
   public String buyCourseAsk;//买课前的咨询
   public String howGoClass;//如何上课
   public String studyPlan;//学习计划
   public String updatePackageDescription ="";
   public String inviteGiveGift;//邀请送礼
   public String displayOrigPrice ="";
   public String exchangeCodeReturnUrl = "";
   public String displayExchangeCodeMobileList="";
   public int clientVersion;//安卓当前版本
   public String androidUpdateFileName = "";//安卓apk 文件名字
   public long androidUpdateFileSize;//app大小
   public String displaySimpleVersion="";//版本
   public String customerWeChatNumber ="";
   public boolean alertInviteImage = false;
   public String subscribeOfficialAccountImage;
   public boolean canShowingInvitation = false;
   public String customerQrBackgroundUrl = "";
   public PreviewCartoons previewCartoons;
}
