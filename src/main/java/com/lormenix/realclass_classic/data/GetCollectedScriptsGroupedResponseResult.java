/*
 * Holds one group of collected scripts as Gson reads it from JSON. Scalar fields describe the
 * group, and the scripts list nests GetCollectedScriptsResponseResult entries, which in turn nest
 * GetCollectedScriptsResponseTeacher entries. Each field is bound to its JSON key by
 * @SerializedName, so a Java name can change freely but the annotation string must match the
 * payload. The class has no logic: getters and setters read and write fields directly, and nothing
 * keeps related fields consistent with one another. Every field is a reference type, so a key
 * missing from the JSON leaves it null rather than zero or false.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCollectedScriptsGroupedResponseResult {

    /**
     * approve and the other Boolean fields are boxed, so writing if (getApprove()) throws
     * NullPointerException when the payload left the key out, while
     * Boolean.TRUE.equals(getApprove()) treats a missing value as false.
     */
    @SerializedName("approve")
    @Expose
    private Boolean approve;

    @SerializedName("emptyDRM")
    @Expose
    private Boolean emptyDRM;

    /**
     * day, level, sort and the other Integer fields read back as null when absent, so code that
     * unboxes them to int must check for null first.
     */
    @SerializedName("day")
    @Expose
    private Integer day;

    @SerializedName("level")
    @Expose
    private Integer level;

    @SerializedName("custom")
    @Expose
    private Boolean custom;

    @SerializedName("free")
    @Expose
    private Boolean free;

    @SerializedName("ot")
    @Expose
    private Boolean ot;

    @SerializedName("completedMedia")
    @Expose
    private Boolean completedMedia;

    @SerializedName("sort")
    @Expose
    private Integer sort;

    /**
     * length and lengthToString are stored apart: setLength(90) leaves lengthToString as it was,
     * so a caller that changes one and shows the other has to set both.
     */
    @SerializedName("length")
    @Expose
    private Integer length;

    /**
     * firstComplete, secondComplete, thirdComplete and maxComplete are independent fields; no
     * method derives maxComplete from the three flags or sets the flags from it.
     */
    @SerializedName("firstComplete")
    @Expose
    private Boolean firstComplete;

    @SerializedName("secondComplete")
    @Expose
    private Boolean secondComplete;

    @SerializedName("thirdComplete")
    @Expose
    private Boolean thirdComplete;

    @SerializedName("maxComplete")
    @Expose
    private Integer maxComplete;

    /**
     * totalLcsLength and totalLcsLengthString follow the same rule as length and lengthToString:
     * each setter touches only its own field.
     */
    @SerializedName("totalLcsLength")
    @Expose
    private Integer totalLcsLength;

    @SerializedName("totalLcsLengthString")
    @Expose
    private String totalLcsLengthString;

    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;

    /**
     * scriptCount and the other counts below hold whatever the payload sent; none is computed from
     * the scripts list, so scriptCount need not equal getScripts().size().
     */
    @SerializedName("scriptCount")
    @Expose
    private Integer scriptCount;

    @SerializedName("scriptLectureCount")
    @Expose
    private Integer scriptLectureCount;

    @SerializedName("userScriptsCount")
    @Expose
    private Integer userScriptsCount;

    @SerializedName("totalCount")
    @Expose
    private Integer totalCount;

    @SerializedName("userCSCount")
    @Expose
    private Integer userCSCount;

    @SerializedName("totalCSCount")
    @Expose
    private Integer totalCSCount;

    /**
     * mediaTimeString, lengthToString and completedToString are plain strings taken from the
     * payload; the class formats none of them.
     */
    @SerializedName("mediaTimeString")
    @Expose
    private String mediaTimeString;

    @SerializedName("lengthToString")
    @Expose
    private String lengthToString;

    @SerializedName("completedToString")
    @Expose
    private String completedToString;

    /**
     * id, mediaTitleId, mediaTitleSeasonId, mediaScriptId and mediaId come from separate JSON
     * keys, and each getter returns only its own field with no fallback between them.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("mediaTitleId")
    @Expose
    private Integer mediaTitleId;

    @SerializedName("seasonTitle")
    @Expose
    private String seasonTitle;

    @SerializedName("mediaTitleSeasonId")
    @Expose
    private Integer mediaTitleSeasonId;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("mediaScriptId")
    @Expose
    private Integer mediaScriptId;

    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;

    /**
     * Null when the JSON omits scripts or sends null for it, and an empty list for an empty array,
     * so callers must test for null before iterating.
     */
    @SerializedName("scripts")
    @Expose
    private List<GetCollectedScriptsResponseResult> scripts = null;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Integer getTotalLcsLength() {
        return totalLcsLength;
    }

    public void setTotalLcsLength(Integer totalLcsLength) {
        this.totalLcsLength = totalLcsLength;
    }

    public Boolean getApprove() {
        return approve;
    }

    public void setApprove(Boolean approve) {
        this.approve = approve;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getMediaScriptId() {
        return mediaScriptId;
    }

    public void setMediaScriptId(Integer mediaScriptId) {
        this.mediaScriptId = mediaScriptId;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing entries through the
     * result changes this object.
     */
    public List<GetCollectedScriptsResponseResult> getScripts() {
        return scripts;
    }

    /**
     * Stores the caller's list by reference; later changes the caller makes to it show up through
     * getScripts, and passing null puts the field back in its absent state.
     */
    public void setScripts(List<GetCollectedScriptsResponseResult> scripts) {
        this.scripts = scripts;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Boolean getCustom() {
        return custom;
    }

    public void setCustom(Boolean custom) {
        this.custom = custom;
    }

    public Integer getScriptCount() {
        return scriptCount;
    }

    public void setScriptCount(Integer scriptCount) {
        this.scriptCount = scriptCount;
    }

    public Integer getScriptLectureCount() {
        return scriptLectureCount;
    }

    public void setScriptLectureCount(Integer scriptLectureCount) {
        this.scriptLectureCount = scriptLectureCount;
    }

    public Boolean getFree() {
        return free;
    }

    public void setFree(Boolean free) {
        this.free = free;
    }

    public Boolean getOt() {
        return ot;
    }

    public void setOt(Boolean ot) {
        this.ot = ot;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getMediaTitleSeasonId() {
        return mediaTitleSeasonId;
    }

    public void setMediaTitleSeasonId(Integer mediaTitleSeasonId) {
        this.mediaTitleSeasonId = mediaTitleSeasonId;
    }

    public Integer getMediaId() {
        return mediaId;
    }

    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    public Integer getMediaTitleId() {
        return mediaTitleId;
    }

    public void setMediaTitleId(Integer mediaTitleId) {
        this.mediaTitleId = mediaTitleId;
    }

    public String getSeasonTitle() {
        return seasonTitle;
    }

    public void setSeasonTitle(String seasonTitle) {
        this.seasonTitle = seasonTitle;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public Integer getMaxComplete() {
        return maxComplete;
    }

    public void setMaxComplete(Integer maxComplete) {
        this.maxComplete = maxComplete;
    }

    public Integer getUserScriptsCount() {
        return userScriptsCount;
    }

    public void setUserScriptsCount(Integer userScriptsCount) {
        this.userScriptsCount = userScriptsCount;
    }

    public Integer getUserCSCount() {
        return userCSCount;
    }

    public void setUserCSCount(Integer userCSCount) {
        this.userCSCount = userCSCount;
    }

    public Integer getTotalCSCount() {
        return totalCSCount;
    }

    public void setTotalCSCount(Integer totalCSCount) {
        this.totalCSCount = totalCSCount;
    }

    public Boolean getFirstComplete() {
        return firstComplete;
    }

    public void setFirstComplete(Boolean firstComplete) {
        this.firstComplete = firstComplete;
    }

    public Boolean getSecondComplete() {
        return secondComplete;
    }

    public void setSecondComplete(Boolean secondComplete) {
        this.secondComplete = secondComplete;
    }

    public Boolean getThirdComplete() {
        return thirdComplete;
    }

    public void setThirdComplete(Boolean thirdComplete) {
        this.thirdComplete = thirdComplete;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public String getMediaTimeString() {
        return mediaTimeString;
    }

    public void setMediaTimeString(String mediaTimeString) {
        this.mediaTimeString = mediaTimeString;
    }

    public String getTotalLcsLengthString() {
        return totalLcsLengthString;
    }

    public void setTotalLcsLengthString(String totalLcsLengthString) {
        this.totalLcsLengthString = totalLcsLengthString;
    }

    public Boolean getCompletedMedia() {
        return completedMedia;
    }

    public void setCompletedMedia(Boolean completedMedia) {
        this.completedMedia = completedMedia;
    }

    public String getLengthToString() {
        return lengthToString;
    }

    public void setLengthToString(String lengthToString) {
        this.lengthToString = lengthToString;
    }

    public String getCompletedToString() {
        return completedToString;
    }

    public void setCompletedToString(String completedToString) {
        this.completedToString = completedToString;
    }

    public Boolean getEmptyDRM() {
        return emptyDRM;
    }

    public void setEmptyDRM(Boolean emptyDRM) {
        this.emptyDRM = emptyDRM;
    }
}
