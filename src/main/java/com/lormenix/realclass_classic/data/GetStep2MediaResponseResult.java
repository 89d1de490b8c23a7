/*
 * Holds one JSON result describing a media item, which Gson fills by reflection. Each
 * @SerializedName string is the JSON key bound to the field below it. The getters and setters only
 * read and write those fields, with no checks or conversion. Every field is a boxed type, so any
 * key absent from the JSON leaves its field null.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetStep2MediaResponseResult {

    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("teacherLectureId")
    @Expose
    private Integer teacherLectureId;
    /**
     * The list is whatever Gson built from the JSON array, or null when the key is missing.
     * getScripts returns that same reference, not a copy, so a change made through it is seen by
     * every holder of this object.
     */
    @SerializedName("scripts")
    @Expose
    private List<Script> scripts = null;
    @SerializedName("mediaUrl")
    @Expose
    private String mediaUrl;
    @SerializedName("seasonEng")
    @Expose
    private String seasonEng;
    /**
     * finish is a nullable Boolean, so writing if (getFinish()) throws NullPointerException when
     * the key was absent. Boolean.TRUE.equals(getFinish()) treats the missing key as false.
     */
    @SerializedName("finish")
    @Expose
    private Boolean finish;
    /**
     * Float keeps about seven significant digits, so a JSON number such as 123.456789 is stored as
     * roughly 123.45679; mediaBegin and mediaFinish share this limit.
     */
    @SerializedName("pause")
    @Expose
    private Float pause;
    @SerializedName("mediaBegin")
    @Expose
    private Float mediaBegin;
    @SerializedName("mediaFinish")
    @Expose
    private Float mediaFinish;
    @SerializedName("length")
    @Expose
    private Integer length;

    public Integer getMediaId() {
        return mediaId;
    }

    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    public Integer getTeacherLectureId() {
        return teacherLectureId;
    }

    public void setTeacherLectureId(Integer teacherLectureId) {
        this.teacherLectureId = teacherLectureId;
    }

    public List<Script> getScripts() {
        return scripts;
    }

    public void setScripts(List<Script> scripts) {
        this.scripts = scripts;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getSeasonEng() {
        return seasonEng;
    }

    public void setSeasonEng(String seasonEng) {
        this.seasonEng = seasonEng;
    }

    public Boolean getFinish() {
        return finish;
    }

    public void setFinish(Boolean finish) {
        this.finish = finish;
    }

    public Float getPause() {
        return pause;
    }

    public void setPause(Float pause) {
        this.pause = pause;
    }

    public Float getMediaBegin() {
        return mediaBegin;
    }

    public void setMediaBegin(Float mediaBegin) {
        this.mediaBegin = mediaBegin;
    }

    public Float getMediaFinish() {
        return mediaFinish;
    }

    public void setMediaFinish(Float mediaFinish) {
        this.mediaFinish = mediaFinish;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

}
