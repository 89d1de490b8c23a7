/*
 * Holds one course entry as Gson maps it from a JSON object, with one private field per JSON key
 * and a plain getter and setter for each. Gson fills the fields directly by reflection, so the
 * setters play no part in parsing and serve code that builds or edits an instance afterwards.
 * Every field is a boxed type or a List, so a key that is missing or null in the JSON leaves the
 * field null rather than zero or false. No field is checked or derived from another; values come
 * back exactly as the JSON gave them.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetMyClassResponseResult {
    @SerializedName("userCourseId")
    @Expose
    private Integer userCourseId;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * season is a Boolean and seasonName a String, read from separate keys; nothing here ties one
     * to the other, so season can be true while seasonName is null.
     */
    @SerializedName("season")
    @Expose
    private Boolean season;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    /**
     * totalCount and completeCount are independent keys and no check keeps completeCount within
     * totalCount; a caller forming a ratio such as 3 of 10 divides these itself, and a totalCount
     * of 0 or null is not handled here.
     */
    @SerializedName("totalCount")
    @Expose
    private Integer totalCount;
    @SerializedName("completeCount")
    @Expose
    private Integer completeCount;
    @SerializedName("sentenceCount")
    @Expose
    private Integer sentenceCount;
    @SerializedName("lcsCount")
    @Expose
    private Integer lcsCount;
    @SerializedName("seasonName")
    @Expose
    private String seasonName;
    @SerializedName("mediaTitleId")
    @Expose
    private Integer mediaTitleId;
    @SerializedName("mediaTitleSeasonId")
    @Expose
    private Integer mediaTitleSeasonId;
    @SerializedName("teacherId")
    @Expose
    private Integer teacherId;
    @SerializedName("teacherLectureId")
    @Expose
    private Integer teacherLectureId;
    @SerializedName("teacherThumbnail")
    @Expose
    private String teacherThumbnail;
    @SerializedName("teacherThumbnailGif")
    @Expose
    private String teacherThumbnailGif;
    @SerializedName("purchased")
    @Expose
    private Boolean purchased;
    @SerializedName("freeMedia")
    @Expose
    private Integer freeMedia;
    @SerializedName("hide")
    @Expose
    private Boolean hide;
    /**
     * Starts as null, and Gson replaces it only when the "types" key is present, so a response
     * without it yields null from getTypes, not an empty list, while a JSON [] gives an empty
     * list.
     */
    @SerializedName("types")
    @Expose
    private List<String> types = null;
    @SerializedName("levels")
    @Expose
    private List<String> levels = null;
    /**
     * leftSec is boxed: if the key is absent, getLeftSec returns null, and assigning that to an
     * int unboxes it and throws NullPointerException.
     */
    @SerializedName("leftSec")
    @Expose
    private Integer leftSec;

    public Integer getUserCourseId() {
        return userCourseId;
    }

    public void setUserCourseId(Integer userCourseId) {
        this.userCourseId = userCourseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the Boolean as parsed, which can be null; using it directly as an if condition
     * unboxes it and throws on null, whereas Boolean.TRUE.equals(getSeason()) treats null as
     * false.
     */
    public Boolean getSeason() {
        return season;
    }

    public void setSeason(Boolean season) {
        this.season = season;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(Integer completeCount) {
        this.completeCount = completeCount;
    }

    public Integer getSentenceCount() {
        return sentenceCount;
    }

    public void setSentenceCount(Integer sentenceCount) {
        this.sentenceCount = sentenceCount;
    }

    public Integer getLcsCount() {
        return lcsCount;
    }

    public void setLcsCount(Integer lcsCount) {
        this.lcsCount = lcsCount;
    }

    public String getSeasonName() {
        return seasonName;
    }

    public void setSeasonName(String seasonName) {
        this.seasonName = seasonName;
    }

    public Integer getMediaTitleId() {
        return mediaTitleId;
    }

    public void setMediaTitleId(Integer mediaTitleId) {
        this.mediaTitleId = mediaTitleId;
    }

    public Integer getMediaTitleSeasonId() {
        return mediaTitleSeasonId;
    }

    public void setMediaTitleSeasonId(Integer mediaTitleSeasonId) {
        this.mediaTitleSeasonId = mediaTitleSeasonId;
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

    public String getTeacherThumbnail() {
        return teacherThumbnail;
    }

    public void setTeacherThumbnail(String teacherThumbnail) {
        this.teacherThumbnail = teacherThumbnail;
    }

    public String getTeacherThumbnailGif() {
        return teacherThumbnailGif;
    }

    public void setTeacherThumbnailGif(String teacherThumbnailGif) {
        this.teacherThumbnailGif = teacherThumbnailGif;
    }

    public Boolean getPurchased() {
        return purchased;
    }

    public void setPurchased(Boolean purchased) {
        this.purchased = purchased;
    }

    public Integer getFreeMedia() {
        return freeMedia;
    }

    public void setFreeMedia(Integer freeMedia) {
        this.freeMedia = freeMedia;
    }

    public Boolean getHide() {
        return hide;
    }

    public void setHide(Boolean hide) {
        this.hide = hide;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it are seen by
     * later calls on this object.
     */
    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public List<String> getLevels() {
        return levels;
    }

    public void setLevels(List<String> levels) {
        this.levels = levels;
    }

    public Integer getLeftSec() {
        return leftSec;
    }

    public void setLeftSec(Integer leftSec) {
        this.leftSec = leftSec;
    }
}
