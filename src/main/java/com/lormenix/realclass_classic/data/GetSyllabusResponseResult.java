/*
 * Holds one syllabus entry from JSON; Gson binds it through the @SerializedName keys, and the
 * accessors do nothing but get and set the fields. Alongside raw counts and lengths, it carries
 * ready-made text forms such as lengthToString and totalLcsLengthString. These are plain strings
 * read from JSON, and no code here computes them from the numeric fields, so the two can differ.
 * Every field is boxed, so an omitted key leaves null.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSyllabusResponseResult {

    /**
     * id and mediaId are distinct keys, both kept as Integer. A JSON value beyond 2147483647, or
     * one with a fraction, makes Gson reject the whole object.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("mediaTitleId")
    @Expose
    private Integer mediaTitleId;
    /**
     * day is stored exactly as sent, with no range check, so zero or negative values pass through.
     */
    @SerializedName("day")
    @Expose
    private Integer day;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    /**
     * level has no bounds here; any JSON integer within int range is accepted.
     */
    @SerializedName("level")
    @Expose
    private Integer level;
    /**
     * free, approve, custom, ot, completedMedia and emptyDRM are nullable Booleans, so unboxing
     * any of them in a condition throws NullPointerException when its key was absent.
     * Boolean.TRUE.equals(getFree()) is the null-tolerant test.
     */
    @SerializedName("free")
    @Expose
    private Boolean free;
    @SerializedName("scriptCount")
    @Expose
    private Integer scriptCount;
    @SerializedName("length")
    @Expose
    private Integer length;
    /**
     * sort is only stored; this class does not implement Comparable and sorts nothing itself.
     */
    @SerializedName("sort")
    @Expose
    private Integer sort;
    @SerializedName("approve")
    @Expose
    private Boolean approve;
    /**
     * totalLcsLength is independent of length; nothing here adds or compares them.
     */
    @SerializedName("totalLcsLength")
    @Expose
    private Integer totalLcsLength;
    @SerializedName("custom")
    @Expose
    private Boolean custom;
    @SerializedName("scriptLectureCount")
    @Expose
    private Integer scriptLectureCount;
    @SerializedName("ot")
    @Expose
    private Boolean ot;
    @SerializedName("mediaTitleSeasonId")
    @Expose
    private Integer mediaTitleSeasonId;
    /**
     * maxComplete, userScriptsCount, userCSCount, totalCSCount and totalCount are counts copied
     * from JSON. No code here relates a user count to its total, so userCSCount may exceed
     * totalCSCount without complaint.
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
    /**
     * A caller deriving a ratio, such as userCSCount 3 over totalCSCount 0, must guard the zero
     * and the null itself, since neither is handled here.
     */
    @SerializedName("totalCSCount")
    @Expose
    private Integer totalCSCount;
    @SerializedName("totalCount")
    @Expose
    private Integer totalCount;
    @SerializedName("completedMedia")
    @Expose
    private Boolean completedMedia;
    /**
     * These strings hold ready-made text from JSON. setLength does not change lengthToString, so
     * after setting length to 90 the string still shows whatever the JSON sent.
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    /**
     * setMaxComplete and the other count setters store negative values and null unchanged.
     */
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

    /**
     * Returns the raw Boolean, which is null when emptyDRM was absent from the JSON.
     */
    public Boolean getEmptyDRM() {
        return emptyDRM;
    }

    public void setEmptyDRM(Boolean emptyDRM) {
        this.emptyDRM = emptyDRM;
    }

    public String getTotalLcsLengthString() {
        return totalLcsLengthString;
    }

    /**
     * Setting this string leaves totalLcsLength untouched; the two match only if a caller sets
     * both.
     */
    public void setTotalLcsLengthString(String totalLcsLengthString) {
        this.totalLcsLengthString = totalLcsLengthString;
    }

}
