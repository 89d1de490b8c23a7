/*
 * Holds one script entry of a class curriculum response as Gson maps it from JSON. Each field is
 * bound to the same-named key through @SerializedName and kept by @Expose. Fields are boxed, so
 * absent keys read back as null, and the accessors only get and set, with no checks.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data transfer class
 *
 */
public class GetClassCurriculumResponseLcScript {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    /**
     * The image key here is lectureThumbnail, while CurriculumScript uses thumbnail, so moving
     * values between the two types means mapping the fields by hand.
     */
    @SerializedName("lectureThumbnail")
    @Expose
    private String lectureThumbnail;
    @SerializedName("lectureNote")
    @Expose
    private String lectureNote;
    @SerializedName("subscription")
    @Expose
    private String subscription;
    @SerializedName("englishSubscription")
    @Expose
    private String englishSubscription;
    /**
     * complete, current, free and paused can be null; unboxing a null Boolean in a condition
     * throws NullPointerException.
     */
    @SerializedName("complete")
    @Expose
    private Boolean complete;
    /**
     * length has no unit or range check in this class, and a missing key yields null, not 0.
     */
    @SerializedName("length")
    @Expose
    private Integer length;
    @SerializedName("current")
    @Expose
    private Boolean current;
    @SerializedName("free")
    @Expose
    private Boolean free;
    /**
     * Only pauseInt and paused arrive here. Unlike CurriculumScript, there are no pause or
     * pauseTime keys, so those values cannot come from this response.
     */
    @SerializedName("pauseInt")
    @Expose
    private Integer pauseInt;
    @SerializedName("paused")
    @Expose
    private Boolean paused;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMediaId() {
        return mediaId;
    }

    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    public String getLectureThumbnail() {
        return lectureThumbnail;
    }

    public void setLectureThumbnail(String lectureThumbnail) {
        this.lectureThumbnail = lectureThumbnail;
    }

    public String getLectureNote() {
        return lectureNote;
    }

    public void setLectureNote(String lectureNote) {
        this.lectureNote = lectureNote;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public String getEnglishSubscription() {
        return englishSubscription;
    }

    public void setEnglishSubscription(String englishSubscription) {
        this.englishSubscription = englishSubscription;
    }

    public Boolean getComplete() {
        return complete;
    }

    public void setComplete(Boolean complete) {
        this.complete = complete;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Boolean getCurrent() {
        return current;
    }

    public void setCurrent(Boolean current) {
        this.current = current;
    }

    public Boolean getFree() {
        return free;
    }

    public void setFree(Boolean free) {
        this.free = free;
    }

    public Integer getPauseInt() {
        return pauseInt;
    }

    public void setPauseInt(Integer pauseInt) {
        this.pauseInt = pauseInt;
    }

    public Boolean getPaused() {
        return paused;
    }

    public void setPaused(Boolean paused) {
        this.paused = paused;
    }
}
