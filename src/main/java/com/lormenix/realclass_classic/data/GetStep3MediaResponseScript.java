/*
 * Holds one script entry from the JSON array of a media result. Gson fills it key by key through
 * the @SerializedName names, and the plain accessors neither validate nor convert. Timing appears
 * twice: as the Double fields start and end, and as separate minute, second and millisecond
 * integers. No code here derives one form from the other or keeps them in step. The getters come
 * in a different order from the field declarations, which has no effect on parsing because Gson
 * matches by key, not by position.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetStep3MediaResponseScript {

    @SerializedName("mediaScriptId")
    @Expose
    private Integer mediaScriptId;
    /**
     * A Double keeps the full fractional value from JSON, so a time such as 12.345 arrives as
     * sent, unlike the Float pause fields in the media results.
     */
    @SerializedName("start")
    @Expose
    private Double start;
    @SerializedName("end")
    @Expose
    private Double end;
    @SerializedName("englishSubscription")
    @Expose
    private String englishSubscription;
    @SerializedName("selected")
    @Expose
    private String selected;
    /**
     * Gson builds this as a list of Integer, and a null element in the JSON array stays a null
     * entry. Unboxing each item in a loop can therefore throw NullPointerException.
     */
    @SerializedName("selectedHoles")
    @Expose
    private List<Integer> selectedHoles = null;
    /**
     * Each array element is parsed with Step2Teacher's own field mapping; the list is null when
     * the key is absent.
     */
    @SerializedName("teachers")
    @Expose
    private List<Step2Teacher> teachers = null;
    @SerializedName("myLevel")
    @Expose
    private Integer myLevel;
    @SerializedName("userScriptStart")
    @Expose
    private String userScriptStart;
    /**
     * thirdComplete, real and realUse are nullable Booleans, so a check like if (getReal()) throws
     * NullPointerException whenever the JSON omitted that key.
     */
    @SerializedName("thirdComplete")
    @Expose
    private Boolean thirdComplete;

    /**
     * englishSubscription and englishSubscription2 are separate keys that Gson fills
     * independently, so one can be present while the other is null.
     */
    @SerializedName("englishSubscription2")
    @Expose
    private String englishSubscription2;
    /**
     * The split time parts are separate Integers with no range check here, so a value such as
     * startSecond 75 or startMillisecond 1500 is stored as given.
     */
    @SerializedName("startMinute")
    @Expose
    private Integer startMinute;
    @SerializedName("startSecond")
    @Expose
    private Integer startSecond;
    @SerializedName("startMillisecond")
    @Expose
    private Integer startMillisecond;
    @SerializedName("endMinute")
    @Expose
    private Integer endMinute;
    @SerializedName("endSecond")
    @Expose
    private Integer endSecond;
    @SerializedName("endMillisecond")
    @Expose
    private Integer endMillisecond;
    @SerializedName("subscription")
    @Expose
    private String subscription;
    /**
     * Each script carries its own mediaId from the JSON; nothing here checks it against the
     * mediaId of the enclosing result.
     */
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("real")
    @Expose
    private Boolean real;
    @SerializedName("realUse")
    @Expose
    private Boolean realUse;

    /**
     * level and myLevel come from different JSON keys and are stored independently of each other.
     */
    @SerializedName("level")
    @Expose
    private Integer level;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("comment")
    @Expose
    private String comment;

    public Integer getMediaScriptId() {
        return mediaScriptId;
    }

    public void setMediaScriptId(Integer mediaScriptId) {
        this.mediaScriptId = mediaScriptId;
    }

    public Double getStart() {
        return start;
    }

    /**
     * setStart accepts null and any value, including one greater than end, because no ordering
     * between start and end is enforced.
     */
    public void setStart(Double start) {
        this.start = start;
    }

    public Double getEnd() {
        return end;
    }

    public void setEnd(Double end) {
        this.end = end;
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

    public Integer getMediaId() {
        return mediaId;
    }

    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this object.
     */
    public List<Integer> getSelectedHoles() {
        return selectedHoles;
    }

    public void setSelectedHoles(List<Integer> selectedHoles) {
        this.selectedHoles = selectedHoles;
    }

    public List<Step2Teacher> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<Step2Teacher> teachers) {
        this.teachers = teachers;
    }

    public Integer getMyLevel() {
        return myLevel;
    }

    public void setMyLevel(Integer myLevel) {
        this.myLevel = myLevel;
    }

    public String getUserScriptStart() {
        return userScriptStart;
    }

    public void setUserScriptStart(String userScriptStart) {
        this.userScriptStart = userScriptStart;
    }

    public Boolean getThirdComplete() {
        return thirdComplete;
    }

    public void setThirdComplete(Boolean thirdComplete) {
        this.thirdComplete = thirdComplete;
    }

    public String getEnglishSubscription2() {
        return englishSubscription2;
    }

    public void setEnglishSubscription2(String englishSubscription2) {
        this.englishSubscription2 = englishSubscription2;
    }

    public Integer getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(Integer startMinute) {
        this.startMinute = startMinute;
    }

    public Integer getStartSecond() {
        return startSecond;
    }

    public void setStartSecond(Integer startSecond) {
        this.startSecond = startSecond;
    }

    public Integer getStartMillisecond() {
        return startMillisecond;
    }

    public void setStartMillisecond(Integer startMillisecond) {
        this.startMillisecond = startMillisecond;
    }

    public Integer getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(Integer endMinute) {
        this.endMinute = endMinute;
    }

    public Integer getEndSecond() {
        return endSecond;
    }

    public void setEndSecond(Integer endSecond) {
        this.endSecond = endSecond;
    }

    public Integer getEndMillisecond() {
        return endMillisecond;
    }

    public void setEndMillisecond(Integer endMillisecond) {
        this.endMillisecond = endMillisecond;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Boolean getReal() {
        return real;
    }

    public void setReal(Boolean real) {
        this.real = real;
    }

    public Boolean getRealUse() {
        return realUse;
    }

    public void setRealUse(Boolean realUse) {
        this.realUse = realUse;
    }

}
