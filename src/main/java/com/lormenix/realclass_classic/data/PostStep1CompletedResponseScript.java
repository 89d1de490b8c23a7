/*
 * One script entry as decoded by Gson from an element of curriculumScripts. It carries
 * identifiers, text fields, completion and pause values, and a length, each read from its own JSON
 * key. Accessors only read and write the fields; no field is checked or derived from another.
 * Every field is boxed, so absent keys leave nulls that callers must handle before unboxing.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostStep1CompletedResponseScript {

    /**
     * lectureCurriculumScriptId, mediaId, teacherId, teacherLectureId and id come from separate
     * keys. None is computed from another, so they can disagree or be null independently.
     */
    @SerializedName("lectureCurriculumScriptId")
    @Expose
    private Integer lectureCurriculumScriptId;
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("lectureThumbnail")
    @Expose
    private String lectureThumbnail;
    @SerializedName("lectureNote")
    @Expose
    private String lectureNote;
    @SerializedName("teacherId")
    @Expose
    private Integer teacherId;
    @SerializedName("teacherLectureId")
    @Expose
    private Integer teacherLectureId;
    /**
     * subscription and englishSubscription are two separate strings. Setting one leaves the other
     * unchanged, and either may be null or empty.
     */
    @SerializedName("subscription")
    @Expose
    private String subscription;
    @SerializedName("englishSubscription")
    @Expose
    private String englishSubscription;
    /**
     * Boolean complete and Long completed are different keys with different types. Reading one
     * does not reflect the other, so use the getter that matches the key you need.
     */
    @SerializedName("complete")
    @Expose
    private Boolean complete;
    @SerializedName("length")
    @Expose
    private Integer length;
    @SerializedName("current")
    @Expose
    private Boolean current;
    /**
     * Long rather than Integer, so a JSON number beyond the int range, such as 3000000000, still
     * decodes here; an Integer field would fail on that value. A fractional number fails for both
     * types.
     */
    @SerializedName("completed")
    @Expose
    private Long completed;
    /**
     * pauseInt, paused, pause and pauseTime are four independent keys. No method keeps them
     * consistent, so for example setPaused(false) leaves pauseInt and pauseTime as they were.
     */
    @SerializedName("pauseInt")
    @Expose
    private Integer pauseInt;
    @SerializedName("paused")
    @Expose
    private Boolean paused;
    @SerializedName("pause")
    @Expose
    private String pause;
    @SerializedName("pauseTime")
    @Expose
    private String pauseTime;
    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * 
     * @return
     *     The lectureCurriculumScriptId
     */
    public Integer getLectureCurriculumScriptId() {
        return lectureCurriculumScriptId;
    }

    /**
     * 
     * @param lectureCurriculumScriptId
     *     The lectureCurriculumScriptId
     */
    public void setLectureCurriculumScriptId(Integer lectureCurriculumScriptId) {
        this.lectureCurriculumScriptId = lectureCurriculumScriptId;
    }

    /**
     * 
     * @return
     *     The mediaId
     */
    public Integer getMediaId() {
        return mediaId;
    }

    /**
     * 
     * @param mediaId
     *     The mediaId
     */
    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * 
     * @return
     *     The lectureThumbnail
     */
    public String getLectureThumbnail() {
        return lectureThumbnail;
    }

    /**
     * 
     * @param lectureThumbnail
     *     The lectureThumbnail
     */
    public void setLectureThumbnail(String lectureThumbnail) {
        this.lectureThumbnail = lectureThumbnail;
    }

    /**
     * 
     * @return
     *     The lectureNote
     */
    public String getLectureNote() {
        return lectureNote;
    }

    /**
     * 
     * @param lectureNote
     *     The lectureNote
     */
    public void setLectureNote(String lectureNote) {
        this.lectureNote = lectureNote;
    }

    /**
     * 
     * @return
     *     The teacherId
     */
    public Integer getTeacherId() {
        return teacherId;
    }

    /**
     * 
     * @param teacherId
     *     The teacherId
     */
    public void setTeacherId(Integer teacherId) {
        this.teacherId = teacherId;
    }

    /**
     * 
     * @return
     *     The teacherLectureId
     */
    public Integer getTeacherLectureId() {
        return teacherLectureId;
    }

    /**
     * 
     * @param teacherLectureId
     *     The teacherLectureId
     */
    public void setTeacherLectureId(Integer teacherLectureId) {
        this.teacherLectureId = teacherLectureId;
    }

    /**
     * 
     * @return
     *     The subscription
     */
    public String getSubscription() {
        return subscription;
    }

    /**
     * 
     * @param subscription
     *     The subscription
     */
    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    /**
     * 
     * @return
     *     The englishSubscription
     */
    public String getEnglishSubscription() {
        return englishSubscription;
    }

    /**
     * 
     * @param englishSubscription
     *     The englishSubscription
     */
    public void setEnglishSubscription(String englishSubscription) {
        this.englishSubscription = englishSubscription;
    }

    /**
     * 
     * @return
     *     The complete
     */
    public Boolean getComplete() {
        return complete;
    }

    /**
     * 
     * @param complete
     *     The complete
     */
    public void setComplete(Boolean complete) {
        this.complete = complete;
    }

    /**
     * 
     * @return
     *     The length
     */
    public Integer getLength() {
        return length;
    }

    /**
     * 
     * @param length
     *     The length
     */
    public void setLength(Integer length) {
        this.length = length;
    }

    /**
     * 
     * @return
     *     The current
     */
    public Boolean getCurrent() {
        return current;
    }

    /**
     * 
     * @param current
     *     The current
     */
    public void setCurrent(Boolean current) {
        this.current = current;
    }

    /**
     * 
     * @return
     *     The completed
     */
    public Long getCompleted() {
        // Returns the boxed Long as stored. Unboxing into a long throws NullPointerException when
        // the key was absent.
        return completed;
    }

    /**
     * 
     * @param completed
     *     The completed
     */
    public void setCompleted(Long completed) {
        this.completed = completed;
    }

    /**
     * 
     * @return
     *     The pauseInt
     */
    public Integer getPauseInt() {
        // Null when the key is missing, even if pause or pauseTime hold text, because nothing here
        // parses one into the other.
        return pauseInt;
    }

    /**
     * 
     * @param pauseInt
     *     The pauseInt
     */
    public void setPauseInt(Integer pauseInt) {
        this.pauseInt = pauseInt;
    }

    /**
     * 
     * @return
     *     The paused
     */
    public Boolean getPaused() {
        return paused;
    }

    /**
     * 
     * @param paused
     *     The paused
     */
    public void setPaused(Boolean paused) {
        this.paused = paused;
    }

    /**
     * 
     * @return
     *     The pause
     */
    public String getPause() {
        return pause;
    }

    /**
     * 
     * @param pause
     *     The pause
     */
    public void setPause(String pause) {
        this.pause = pause;
    }

    /**
     * 
     * @return
     *     The pauseTime
     */
    public String getPauseTime() {
        return pauseTime;
    }

    /**
     * 
     * @param pauseTime
     *     The pauseTime
     */
    public void setPauseTime(String pauseTime) {
        this.pauseTime = pauseTime;
    }

    /**
     * 
     * @return
     *     The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(Integer id) {
        // Setters accept any value, null included, and replace the field without validation.
        this.id = id;
    }

}
