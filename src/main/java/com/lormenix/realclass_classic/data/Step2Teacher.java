/*
 * Gson model for the elements of Script's teachers list. Each field is bound by reflection to the
 * key named in its @SerializedName, and the getters and setters only read and replace those
 * fields. Ids, flags and strings are stored as received with no cross-checks. Every field is boxed
 * or a reference, so a key missing from the JSON reads back as null.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Step2Teacher {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    /**
     * tlId, lcsId and mediaId are separate Integer keys, and the JSON must send whole numbers. A
     * fractional value makes the entire fromJson call fail, not just this entry.
     */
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
     * Boolean fields such as purchased, thirdComplete, lectureUse and lectureDelete can each be
     * true, false or null. Test them with Boolean.TRUE.equals(...) or a null check before
     * unboxing.
     */
    @SerializedName("purchased")
    @Expose
    private Boolean purchased;
    @SerializedName("englishSubscription")
    @Expose
    private String englishSubscription;
    @SerializedName("myLevel")
    @Expose
    private Integer myLevel;
    /**
     * With Integer as the element type, Gson turns an array like [1, 4] into Integer values. An
     * absent key keeps the null initializer, while an empty array gives an empty list.
     */
    @SerializedName("holes")
    @Expose
    private List<Integer> holes = null;
    @SerializedName("thirdComplete")
    @Expose
    private Boolean thirdComplete;
    @SerializedName("lectureUse")
    @Expose
    private Boolean lectureUse;
    @SerializedName("lectureDelete")
    @Expose
    private Boolean lectureDelete;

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

    public Integer getMyLevel() {
        return myLevel;
    }

    public void setMyLevel(Integer myLevel) {
        this.myLevel = myLevel;
    }

    public Boolean getThirdComplete() {
        return thirdComplete;
    }

    public void setThirdComplete(Boolean thirdComplete) {
        this.thirdComplete = thirdComplete;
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

    public List<Integer> getHoles() {
        return holes;
    }

    /**
     * Stores the caller's list itself, so later edits to that list are visible through getHoles.
     */
    public void setHoles(List<Integer> holes) {
        this.holes = holes;
    }

}
