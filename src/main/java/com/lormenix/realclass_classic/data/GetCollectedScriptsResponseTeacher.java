/*
 * Holds one teacher entry from the teachers list of GetCollectedScriptsResponseResult, as Gson
 * binds it from JSON. Fields map to JSON keys through @SerializedName and are reached through
 * plain getters and setters with no checks or derived values.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCollectedScriptsResponseTeacher {

    /**
     * id, tlId, lcsId and mediaId come from separate keys and are all Integer, so any of them can
     * be null when the payload leaves it out.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("tlId")
    @Expose
    private Integer tlId;
    @SerializedName("lcsId")
    @Expose
    private Integer lcsId;
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("lectureThumbnail")
    @Expose
    private String lectureThumbnail;
    @SerializedName("lectureNote")
    @Expose
    private String lectureNote;
    /**
     * purchased, lectureUse and lectureDelete are boxed Booleans that stay null when absent;
     * unboxing one in a condition throws NullPointerException.
     */
    @SerializedName("purchased")
    @Expose
    private Boolean purchased;
    /**
     * englishSubscription and subscription are stored independently; setting one leaves the other
     * unchanged.
     */
    @SerializedName("englishSubscription")
    @Expose
    private String englishSubscription;
    @SerializedName("subscription")
    @Expose
    private String subscription;
    @SerializedName("lectureUse")
    @Expose
    private Boolean lectureUse;
    @SerializedName("lectureDelete")
    @Expose
    private Boolean lectureDelete;
    /**
     * Null when the holes key is absent; an empty JSON array gives an empty list, and null array
     * elements stay null Integer entries.
     */
    @SerializedName("holes")
    @Expose
    private List<Integer> holes = null;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Integer getTlId() {
        return tlId;
    }

    public void setTlId(Integer tlId) {
        this.tlId = tlId;
    }

    public Integer getLcsId() {
        return lcsId;
    }

    public void setLcsId(Integer lcsId) {
        this.lcsId = lcsId;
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

    public Boolean getPurchased() {
        return purchased;
    }

    public void setPurchased(Boolean purchased) {
        this.purchased = purchased;
    }

    public String getEnglishSubscription() {
        return englishSubscription;
    }

    public void setEnglishSubscription(String englishSubscription) {
        this.englishSubscription = englishSubscription;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public Boolean getLectureUse() {
        return lectureUse;
    }

    public void setLectureUse(Boolean lectureUse) {
        this.lectureUse = lectureUse;
    }

    public Boolean getLectureDelete() {
        return lectureDelete;
    }

    public void setLectureDelete(Boolean lectureDelete) {
        this.lectureDelete = lectureDelete;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this teacher entry.
     */
    public List<Integer> getHoles() {
        return holes;
    }

    public void setHoles(List<Integer> holes) {
        this.holes = holes;
    }

}
