/*
 * Holds one collected script entry as Gson binds it from JSON, and serves as the element type of
 * the scripts list in GetCollectedScriptsGroupedResponseResult. Besides scalar fields it nests a
 * list of GetCollectedScriptsResponseTeacher, a list of integers under selectedHoles and a single
 * Worker value. Every member is a reference type with plain getters and setters, so absent keys
 * read back as null and no field is derived from another.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCollectedScriptsResponseResult {

    @SerializedName("mediaScriptId")
    @Expose
    private Integer mediaScriptId;
    /**
     * start and end are kept apart from the startMinute, startSecond, startMillisecond and
     * endMinute, endSecond, endMillisecond fields; setStart(75.5) leaves the three start parts as
     * they were, so code that edits one form has to update the other itself.
     */
    @SerializedName("start")
    @Expose
    private Double start;
    @SerializedName("end")
    @Expose
    private Double end;
    @SerializedName("subscription")
    @Expose
    private String subscription;
    @SerializedName("englishSubscription")
    @Expose
    private String englishSubscription;
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("mediaThumbnail")
    @Expose
    private String mediaThumbnail;
    /**
     * selected is a plain String and selectedHoles a list; the class neither converts between them
     * nor checks one against the other.
     */
    @SerializedName("selected")
    @Expose
    private String selected;
    /**
     * Null when the teachers key is absent or null; getTeachers returns this same list, so edits
     * made through it change this entry.
     */
    @SerializedName("teachers")
    @Expose
    private List<GetCollectedScriptsResponseTeacher> teachers = null;
    /**
     * Gson keeps JSON null elements as null Integer entries, so unboxing an element to int can
     * throw NullPointerException; the list itself is null when the key is absent.
     */
    @SerializedName("selectedHoles")
    @Expose
    private List<Integer> selectedHoles = null;
    /**
     * myLevel and level are bound from separate keys, and neither setter touches the other.
     */
    @SerializedName("myLevel")
    @Expose
    private Integer myLevel;
    @SerializedName("userScriptStart")
    @Expose
    private String userScriptStart;
    /**
     * Bound from the nested worker value and null when the payload omits it, so check it before
     * calling its getters.
     */
    @SerializedName("worker")
    @Expose
    private Worker worker;
    /**
     * Kept separately from englishSubscription; a missing value here does not fall back to that
     * field.
     */
    @SerializedName("englishSubscription2")
    @Expose
    private String englishSubscription2;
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
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("level")
    @Expose
    private Integer level;
    /**
     * real and realUse are boxed Booleans that stay null when absent; Boolean.TRUE.equals avoids
     * the NullPointerException that unboxing would throw.
     */
    @SerializedName("real")
    @Expose
    private Boolean real;
    @SerializedName("realUse")
    @Expose
    private Boolean realUse;

    public Integer getMediaScriptId() {
        return mediaScriptId;
    }

    public void setMediaScriptId(Integer mediaScriptId) {
        this.mediaScriptId = mediaScriptId;
    }

    public Double getStart() {
        return start;
    }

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

    public String getMediaThumbnail() {
        return mediaThumbnail;
    }

    public void setMediaThumbnail(String mediaThumbnail) {
        this.mediaThumbnail = mediaThumbnail;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public List<Integer> getSelectedHoles() {
        return selectedHoles;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it show through getSelectedHoles.
     */
    public void setSelectedHoles(List<Integer> selectedHoles) {
        this.selectedHoles = selectedHoles;
    }

    public List<GetCollectedScriptsResponseTeacher> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<GetCollectedScriptsResponseTeacher> teachers) {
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

    public Worker getWorker() {
        return worker;
    }

    public void setWorker(Worker worker) {
        this.worker = worker;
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
