/*
 * Gson-mapped banner settings, parsed by the JSON keys named in @SerializedName. Changing a key
 * string breaks parsing of that field, while renaming the Java field does not. Fields come in
 * before and after pairs of image, color and HTML text. The rest are coupon expiry values and
 * flags for the user's category.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerModel {

    /**
     * RGBA strings are stored separately from the hex color and opacity pairs below. Gson fills
     * each one from its own key.
     */
    @SerializedName("beforeRGBA")
    @Expose
    private String beforeRGBA;

    @SerializedName("afterRGBA")
    @Expose
    private String afterRGBA;

    /**
     * Each before image and after image comes in a mobile variant and a PC variant.
     */
    @SerializedName("beforeMobileImg")
    @Expose
    private String beforeMobileImg;

    @SerializedName("beforePcImg")
    @Expose
    private String beforePcImg;

    @SerializedName("beforeHex")
    @Expose
    private String beforeHex;

    /**
     * The opacity values are Integer objects and stay null when the key is absent. Callers must
     * check for null before unboxing.
     */
    @SerializedName("beforeHexOpacity")
    @Expose
    private Integer beforeHexOpacity;

    @SerializedName("afterMobileImg")
    @Expose
    private String afterMobileImg;

    @SerializedName("afterPcImg")
    @Expose
    private String afterPcImg;

    @SerializedName("afterHex")
    @Expose
    private String afterHex;

    @SerializedName("afterHexOpacity")
    @Expose
    private Integer afterHexOpacity;

    /**
     * Two expiry values are read from two keys, one with a UTC suffix, and both are kept as Long
     * objects as received.
     */
    @SerializedName("couponExpiredDate")
    @Expose
    private Long couponExpiredDate;

    @SerializedName("couponExpiredDateUTC")
    @Expose
    private Long couponExpiredDateUTC;

    /**
     * The four user-category flags are independent Boolean fields. Nothing here forces exactly one
     * to be true, and any of them can be null.
     */
    @SerializedName("purchasedUser")
    @Expose
    private Boolean purchasedUser;

    @SerializedName("loginAndCouponUser")
    @Expose
    private Boolean loginAndCouponUser;

    @SerializedName("loginAndNoCouponUser")
    @Expose
    private Boolean loginAndNoCouponUser;

    @SerializedName("annonUser")
    @Expose
    private Boolean annonUser;

    /**
     * The HTML text fields repeat the before and after, mobile and PC split used by the images.
     */
    @SerializedName("htmlafterMobileText")
    @Expose
    private String htmlafterMobileText;

    @SerializedName("htmlafterPCText")
    @Expose
    private String htmlafterPCText;

    @SerializedName("htmlbeforeMobileText")
    @Expose
    private String htmlbeforeMobileText;

    @SerializedName("htmlbeforePCText")
    @Expose
    private String htmlbeforePCText;

    public String getBeforeMobileImg() {
        return beforeMobileImg;
    }

    public void setBeforeMobileImg(String beforeMobileImg) {
        this.beforeMobileImg = beforeMobileImg;
    }

    public String getBeforePcImg() {
        return beforePcImg;
    }

    public void setBeforePcImg(String beforePcImg) {
        this.beforePcImg = beforePcImg;
    }

    public String getBeforeHex() {
        return beforeHex;
    }

    public void setBeforeHex(String beforeHex) {
        this.beforeHex = beforeHex;
    }

    /**
     * Returns the Integer as stored, possibly null.
     */
    public Integer getBeforeHexOpacity() {
        return beforeHexOpacity;
    }

    public void setBeforeHexOpacity(Integer beforeHexOpacity) {
        this.beforeHexOpacity = beforeHexOpacity;
    }

    public String getAfterMobileImg() {
        return afterMobileImg;
    }

    public void setAfterMobileImg(String afterMobileImg) {
        this.afterMobileImg = afterMobileImg;
    }

    public String getAfterPcImg() {
        return afterPcImg;
    }

    public void setAfterPcImg(String afterPcImg) {
        this.afterPcImg = afterPcImg;
    }

    public String getAfterHex() {
        return afterHex;
    }

    public void setAfterHex(String afterHex) {
        this.afterHex = afterHex;
    }

    public Integer getAfterHexOpacity() {
        return afterHexOpacity;
    }

    public void setAfterHexOpacity(Integer afterHexOpacity) {
        this.afterHexOpacity = afterHexOpacity;
    }

    /**
     * Returns the raw value from the JSON, not converted in any way.
     */
    public Long getCouponExpiredDate() {
        return couponExpiredDate;
    }

    public void setCouponExpiredDate(Long couponExpiredDate) {
        this.couponExpiredDate = couponExpiredDate;
    }

    public Long getCouponExpiredDateUTC() {
        return couponExpiredDateUTC;
    }

    public void setCouponExpiredDateUTC(Long couponExpiredDateUTC) {
        this.couponExpiredDateUTC = couponExpiredDateUTC;
    }

    public Boolean getPurchasedUser() {
        return purchasedUser;
    }

    public void setPurchasedUser(Boolean purchasedUser) {
        this.purchasedUser = purchasedUser;
    }

    public Boolean getLoginAndCouponUser() {
        return loginAndCouponUser;
    }

    public void setLoginAndCouponUser(Boolean loginAndCouponUser) {
        this.loginAndCouponUser = loginAndCouponUser;
    }

    public Boolean getLoginAndNoCouponUser() {
        return loginAndNoCouponUser;
    }

    public void setLoginAndNoCouponUser(Boolean loginAndNoCouponUser) {
        this.loginAndNoCouponUser = loginAndNoCouponUser;
    }

    public Boolean getAnnonUser() {
        return annonUser;
    }

    public void setAnnonUser(Boolean annonUser) {
        this.annonUser = annonUser;
    }

    public String getHtmlafterMobileText() {
        return htmlafterMobileText;
    }

    public void setHtmlafterMobileText(String htmlafterMobileText) {
        this.htmlafterMobileText = htmlafterMobileText;
    }

    public String getHtmlafterPCText() {
        return htmlafterPCText;
    }

    public void setHtmlafterPCText(String htmlafterPCText) {
        this.htmlafterPCText = htmlafterPCText;
    }

    public String getHtmlbeforeMobileText() {
        return htmlbeforeMobileText;
    }

    public void setHtmlbeforeMobileText(String htmlbeforeMobileText) {
        this.htmlbeforeMobileText = htmlbeforeMobileText;
    }

    public String getHtmlbeforePCText() {
        return htmlbeforePCText;
    }

    public void setHtmlbeforePCText(String htmlbeforePCText) {
        this.htmlbeforePCText = htmlbeforePCText;
    }

    public String getBeforeRGBA() {
        return beforeRGBA;
    }

    public void setBeforeRGBA(String beforeRGBA) {
        this.beforeRGBA = beforeRGBA;
    }

    public String getAfterRGBA() {
        return afterRGBA;
    }

    public void setAfterRGBA(String afterRGBA) {
        this.afterRGBA = afterRGBA;
    }
}
