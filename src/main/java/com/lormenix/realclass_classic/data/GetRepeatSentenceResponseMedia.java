/*
 * Describes one media item as Gson parses it from JSON, including a nested list of
 * GetRepeatSentenceResponseScript entries under "scripts", so parsing this object also builds
 * those script objects. Fields are boxed or Lists, so absent keys leave nulls. Several values
 * arrive in two forms, such as length and lengthToString or totalLcsLength and
 * totalLcsLengthString; both are taken from the JSON as sent, and no code here derives one from
 * the other or keeps them in step. Accessors store and return references with no checks.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRepeatSentenceResponseMedia {
    /**
     * id and mediaId come from separate keys and are kept separately; nothing here asserts they
     * match.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * length is an Integer read as is; lengthToString is its own JSON string, so setLength does
     * not change it.
     */
    @SerializedName("length")
    @Expose
    private Integer length;
    @SerializedName("totalLcsLength")
    @Expose
    private Integer totalLcsLength;
    @SerializedName("approve")
    @Expose
    private Boolean approve;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("mediaScriptId")
    @Expose
    private Integer mediaScriptId;
    /**
     * Each element is parsed by the same field rules as GetRepeatSentenceResponseScript; an absent
     * key leaves this null, and an empty JSON array gives an empty list.
     */
    @SerializedName("scripts")
    @Expose
    private List<GetRepeatSentenceResponseScript> scripts = null;
    @SerializedName("level")
    @Expose
    private Integer level;
    @SerializedName("custom")
    @Expose
    private Boolean custom;
    /**
     * scriptCount comes from its own key and is never compared with scripts.size(); if scriptCount
     * is 12 and the list holds 3 entries, both values are kept as they are.
     */
    @SerializedName("scriptCount")
    @Expose
    private Integer scriptCount;
    @SerializedName("scriptLectureCount")
    @Expose
    private Integer scriptLectureCount;
    @SerializedName("free")
    @Expose
    private Boolean free;
    /**
     * Key "ot" maps to a Boolean of the same name; like the other Booleans, it stays null when the
     * key is missing.
     */
    @SerializedName("ot")
    @Expose
    private Boolean ot;
    /**
     * sort is only stored; this class applies no ordering with it.
     */
    @SerializedName("sort")
    @Expose
    private Integer sort;
    @SerializedName("mediaTitleSeasonId")
    @Expose
    private Integer mediaTitleSeasonId;
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("mediaTitleId")
    @Expose
    private Integer mediaTitleId;
    @SerializedName("day")
    @Expose
    private Integer day;
    /**
     * maxComplete, userScriptsCount, userCSCount, totalCSCount and totalCount are five independent
     * Integers; none is bounded by another here, so userCSCount above totalCSCount, for example,
     * is stored unchanged.
     */
    @SerializedName("maxComplete")
    @Expose
    private Integer maxComplete;
    @SerializedName("userScriptsCount")
    @Expose
    private Integer userScriptsCount;
    @SerializedName("userCSCount")
    @Expose
    private Integer userCSCount;
    @SerializedName("totalCSCount")
    @Expose
    private Integer totalCSCount;
    @SerializedName("totalCount")
    @Expose
    private Integer totalCount;
    /**
     * completedMedia is a parsed flag, not computed from the counts above, so it disagrees with
     * them whenever the JSON does.
     */
    @SerializedName("completedMedia")
    @Expose
    private Boolean completedMedia;
    /**
     * The fields ending in String hold text exactly as received; this class does no formatting
     * from the numeric fields.
     */
    @SerializedName("lengthToString")
    @Expose
    private String lengthToString;
    @SerializedName("mediaTimeString")
    @Expose
    private String mediaTimeString;
    @SerializedName("completedToString")
    @Expose
    private String completedToString;
    /**
     * emptyDRM is a Boolean like the others and is null, not false, when the key is absent.
     */
    @SerializedName("emptyDRM")
    @Expose
    private Boolean emptyDRM;
    @SerializedName("totalLcsLengthString")
    @Expose
    private String totalLcsLengthString;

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
     * Returns the live list, so adding or removing entries changes what every later reader of this
     * object sees.
     */
    public List<GetRepeatSentenceResponseScript> getScripts() {
        return scripts;
    }

    public void setScripts(List<GetRepeatSentenceResponseScript> scripts) {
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

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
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

    public String getMediaTimeString() {
        return mediaTimeString;
    }

    public void setMediaTimeString(String mediaTimeString) {
        this.mediaTimeString = mediaTimeString;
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

    public String getTotalLcsLengthString() {
        return totalLcsLengthString;
    }

    public void setTotalLcsLengthString(String totalLcsLengthString) {
        this.totalLcsLengthString = totalLcsLengthString;
    }
}
