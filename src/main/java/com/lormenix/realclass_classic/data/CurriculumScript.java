/*
 * Holds one curriculum script entry as Gson maps it from JSON. Each field is bound through
 * @SerializedName to the JSON key of the same name, and @Expose keeps the field when Gson is set
 * to skip unexposed fields. Every field uses a boxed or reference type, so a key missing from the
 * payload leaves null rather than 0 or false. Getters return the field as it is and setters store
 * the value they are given, with no checks, conversions or copying, so the class adds no rules
 * beyond what the JSON carries.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One instance carries its own lecture metadata together with a nested list of Script entries, so
 * a single deserialization fills both levels.
 */
public class CurriculumScript {

    /**
     * id and lectureCurriculumScriptId are separate keys; nothing here links or derives one from
     * the other, so a caller must pick the one its request expects.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("lectureCurriculumScriptId")
    @Expose
    private Integer lectureCurriculumScriptId;
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("lectureDrmUrl")
    @Expose
    private String lectureDrmUrl;
    @SerializedName("lectureNote")
    @Expose
    private String lectureNote;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("teacherId")
    @Expose
    private Integer teacherId;
    @SerializedName("teacherLectureId")
    @Expose
    private Integer teacherLectureId;
    @SerializedName("subscription")
    @Expose
    private String subscription;
    @SerializedName("englishSubscription")
    @Expose
    private String englishSubscription;
    /**
     * complete, current, free and paused may be null when their keys are absent, and unboxing a
     * null Boolean in an if throws NullPointerException, so check for null first.
     */
    @SerializedName("complete")
    @Expose
    private Boolean complete;
    /**
     * length is stored exactly as received, with no unit or range check, and a missing key gives
     * null, not 0.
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
     * Deserialized as a list of Script elements. It stays null, not empty, when the key is
     * missing, and getScripts returns this same list, so a caller's edits to it change this
     * object.
     */
    @SerializedName("scripts")
    @Expose
    private List<Script> scripts;
    /**
     * pause, pauseInt and pauseTime arrive as three independent keys, a String, an Integer and a
     * String. This class never derives one from another, so they agree only when the payload makes
     * them agree.
     */
    @SerializedName("pause")
    @Expose
    private String pause;
    @SerializedName("pauseInt")
    @Expose
    private Integer pauseInt;
    @SerializedName("pauseTime")
    @Expose
    private String pauseTime;
    @SerializedName("paused")
    @Expose
    private Boolean paused;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getLectureCurriculumScriptId() {
        return lectureCurriculumScriptId;
    }

    public void setLectureCurriculumScriptId(Integer lectureCurriculumScriptId) {
        this.lectureCurriculumScriptId = lectureCurriculumScriptId;
    }

    public Integer getMediaId() {
        return mediaId;
    }

    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    public String getLectureDrmUrl() {
        return lectureDrmUrl;
    }

    public void setLectureDrmUrl(String lectureDrmUrl) {
        this.lectureDrmUrl = lectureDrmUrl;
    }

    public String getLectureNote() {
        return lectureNote;
    }

    public void setLectureNote(String lectureNote) {
        this.lectureNote = lectureNote;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Integer getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Integer teacherId) {
        this.teacherId = teacherId;
    }

    public Integer getTeacherLectureId() {
        return teacherLectureId;
    }

    public void setTeacherLectureId(Integer teacherLectureId) {
        this.teacherLectureId = teacherLectureId;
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

    public List<Script> getScripts() {
        return scripts;
    }

    /**
     * Stores the caller's list reference without copying it, so a later change to that list shows
     * through getScripts.
     */
    public void setScripts(List<Script> scripts) {
        this.scripts = scripts;
    }

    public String getPause() {
        return pause;
    }

    public void setPause(String pause) {
        this.pause = pause;
    }

    public Integer getPauseInt() {
        return pauseInt;
    }

    public void setPauseInt(Integer pauseInt) {
        this.pauseInt = pauseInt;
    }

    public String getPauseTime() {
        return pauseTime;
    }

    public void setPauseTime(String pauseTime) {
        this.pauseTime = pauseTime;
    }

    public Boolean getPaused() {
        return paused;
    }

    public void setPaused(Boolean paused) {
        this.paused = paused;
    }
}
