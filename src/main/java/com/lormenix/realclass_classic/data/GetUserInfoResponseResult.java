/*
 * Holds the user account JSON result, which Gson fills through the @SerializedName keys; the
 * accessors only copy values in and out. The consent flags for push, SMS and email each sit beside
 * a Long time value, and push and email also have a preformatted string form read from JSON. The
 * phone number appears whole, as a format string and as three parts, all stored as separate
 * strings.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetUserInfoResponseResult {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("sendEmail")
    @Expose
    private String sendEmail;
    @SerializedName("nickname")
    @Expose
    private String nickname;
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("pushAllow")
    @Expose
    private Boolean pushAllow;
    /**
     * The allow-date fields are Long rather than Integer, so values beyond 2147483647 fit; Gson
     * still rejects a fractional JSON number for them.
     */
    @SerializedName("pushAllowDate")
    @Expose
    private Long pushAllowDate;
    @SerializedName("smsAllow")
    @Expose
    private Boolean smsAllow;
    @SerializedName("smsAllowDate")
    @Expose
    private Long smsAllowDate;
    @SerializedName("emailAllow")
    @Expose
    private Boolean emailAllow;
    @SerializedName("emailAllowDate")
    @Expose
    private Long emailAllowDate;
    @SerializedName("restricted")
    @Expose
    private Boolean restricted;
    /**
     * Elements are parsed with the PurchaseList field mapping. The list is null when the key is
     * absent, and getPurchaseList returns that same list, not a copy.
     */
    @SerializedName("purchaseList")
    @Expose
    private List<PurchaseList> purchaseList = null;
    @SerializedName("purchaseTitle")
    @Expose
    private String purchaseTitle;
    /**
     * hasChallenge and hasChallengeV2 are separate keys read independently; one being true says
     * nothing about the other here.
     */
    @SerializedName("hasChallenge")
    @Expose
    private Boolean hasChallenge;
    @SerializedName("startChallenge")
    @Expose
    private Boolean startChallenge;
    @SerializedName("hasChallengeV2")
    @Expose
    private Boolean hasChallengeV2;
    @SerializedName("phoneNumberFormat")
    @Expose
    private String phoneNumberFormat;
    /**
     * phoneNumber1 to phoneNumber3 are stored as given; setting them does not update phoneNumber
     * or phoneNumberFormat.
     */
    @SerializedName("phoneNumber1")
    @Expose
    private String phoneNumber1;
    @SerializedName("phoneNumber2")
    @Expose
    private String phoneNumber2;
    @SerializedName("phoneNumber3")
    @Expose
    private String phoneNumber3;
    /**
     * setPushAllowDate leaves pushAllowDateString unchanged, and there is no string form for
     * smsAllowDate.
     */
    @SerializedName("pushAllowDateString")
    @Expose
    private String pushAllowDateString;
    @SerializedName("emailAllowDateString")
    @Expose
    private String emailAllowDateString;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(String sendEmail) {
        this.sendEmail = sendEmail;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Boolean getPushAllow() {
        return pushAllow;
    }

    public void setPushAllow(Boolean pushAllow) {
        this.pushAllow = pushAllow;
    }

    public Long getPushAllowDate() {
        return pushAllowDate;
    }

    public void setPushAllowDate(Long pushAllowDate) {
        this.pushAllowDate = pushAllowDate;
    }

    /**
     * Despite its name, getMarketingAllow returns the smsAllow field, filled from the JSON key
     * smsAllow. There is no separate marketing field, so this is the only getter for that flag.
     */
    public Boolean getMarketingAllow() {
        return smsAllow;
    }

    /**
     * setMarketingAllow writes smsAllow, so it changes the value that serializing this object
     * writes under the smsAllow key.
     */
    public void setMarketingAllow(Boolean smsAllow) {
        this.smsAllow = smsAllow;
    }

    /**
     * smsAllowDate has its own accessors named after the field, and setMarketingAllow does not
     * touch it.
     */
    public Long getSmsAllowDate() {
        return smsAllowDate;
    }

    public void setSmsAllowDate(Long smsAllowDate) {
        this.smsAllowDate = smsAllowDate;
    }

    public Boolean getEmailAllow() {
        return emailAllow;
    }

    public void setEmailAllow(Boolean emailAllow) {
        this.emailAllow = emailAllow;
    }

    public Long getEmailAllowDate() {
        return emailAllowDate;
    }

    public void setEmailAllowDate(Long emailAllowDate) {
        this.emailAllowDate = emailAllowDate;
    }

    /**
     * Like the other Boolean flags here, restricted may be null. if (getRestricted()) then throws
     * NullPointerException, while Boolean.TRUE.equals(getRestricted()) treats the missing key as
     * false.
     */
    public Boolean getRestricted() {
        return restricted;
    }

    public void setRestricted(Boolean restricted) {
        this.restricted = restricted;
    }

    public List<PurchaseList> getPurchaseList() {
        return purchaseList;
    }

    public void setPurchaseList(List<PurchaseList> purchaseList) {
        this.purchaseList = purchaseList;
    }

    public String getPurchaseTitle() {
        return purchaseTitle;
    }

    public void setPurchaseTitle(String purchaseTitle) {
        this.purchaseTitle = purchaseTitle;
    }

    public Boolean getHasChallenge() {
        return hasChallenge;
    }

    public void setHasChallenge(Boolean hasChallenge) {
        this.hasChallenge = hasChallenge;
    }

    public Boolean getStartChallenge() {
        return startChallenge;
    }

    public void setStartChallenge(Boolean startChallenge) {
        this.startChallenge = startChallenge;
    }

    public Boolean getHasChallengeV2() {
        return hasChallengeV2;
    }

    public void setHasChallengeV2(Boolean hasChallengeV2) {
        this.hasChallengeV2 = hasChallengeV2;
    }

    public String getPhoneNumberFormat() {
        return phoneNumberFormat;
    }

    public void setPhoneNumberFormat(String phoneNumberFormat) {
        this.phoneNumberFormat = phoneNumberFormat;
    }

    public String getPhoneNumber1() {
        return phoneNumber1;
    }

    public void setPhoneNumber1(String phoneNumber1) {
        this.phoneNumber1 = phoneNumber1;
    }

    public String getPhoneNumber2() {
        return phoneNumber2;
    }

    public void setPhoneNumber2(String phoneNumber2) {
        this.phoneNumber2 = phoneNumber2;
    }

    public String getPhoneNumber3() {
        return phoneNumber3;
    }

    public void setPhoneNumber3(String phoneNumber3) {
        this.phoneNumber3 = phoneNumber3;
    }

    public String getPushAllowDateString() {
        return pushAllowDateString;
    }

    /**
     * Changing this string does not alter pushAllowDate, so the two can disagree after a caller
     * sets only one.
     */
    public void setPushAllowDateString(String pushAllowDateString) {
        this.pushAllowDateString = pushAllowDateString;
    }

    public String getEmailAllowDateString() {
        return emailAllowDateString;
    }

    public void setEmailAllowDateString(String emailAllowDateString) {
        this.emailAllowDateString = emailAllowDateString;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

}
