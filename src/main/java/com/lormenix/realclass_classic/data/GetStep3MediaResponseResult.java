/*
 * Holds one JSON result for a media item and its script entries; Gson fills it through the
 * @SerializedName keys, and the accessors only copy values in and out. Each element of the scripts
 * array is parsed into GetStep3MediaResponseScript, so that class decides which keys inside each
 * array item are read.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetStep3MediaResponseResult {

    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("mediaUrl")
    @Expose
    private String mediaUrl;
    @SerializedName("mediaTitleTitle")
    @Expose
    private String mediaTitleTitle;
    @SerializedName("teacherLectureId")
    @Expose
    private Integer teacherLectureId;
    /**
     * Stays null when the JSON has no scripts key, while an empty JSON array gives an empty list,
     * so callers test for both before iterating.
     */
    @SerializedName("scripts")
    @Expose
    private List<GetStep3MediaResponseScript> scripts = null;
    /**
     * Gson reads this into an Integer, so a fractional JSON value such as 2.5 makes the whole
     * parse fail with a JsonSyntaxException instead of being rounded.
     */
    @SerializedName("questionDuration")
    @Expose
    private Integer questionDuration;
    @SerializedName("pause")
    @Expose
    private Float pause;

    public Integer getMediaId() {
        return mediaId;
    }

    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaTitleTitle() {
        return mediaTitleTitle;
    }

    public void setMediaTitleTitle(String mediaTitleTitle) {
        this.mediaTitleTitle = mediaTitleTitle;
    }

    public Integer getTeacherLectureId() {
        return teacherLectureId;
    }

    public void setTeacherLectureId(Integer teacherLectureId) {
        this.teacherLectureId = teacherLectureId;
    }

    public List<GetStep3MediaResponseScript> getScripts() {
        return scripts;
    }

    public void setScripts(List<GetStep3MediaResponseScript> scripts) {
        this.scripts = scripts;
    }

    public Integer getQuestionDuration() {
        return questionDuration;
    }

    public void setQuestionDuration(Integer questionDuration) {
        this.questionDuration = questionDuration;
    }

    public Float getPause() {
        return pause;
    }

    public void setPause(Float pause) {
        this.pause = pause;
    }

}
