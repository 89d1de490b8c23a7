/*
 * Holds one media item as Gson reads it from JSON or writes it back: each private field is bound
 * to the JSON key named in its @SerializedName, and each has a plain getter and setter that return
 * or replace it with no checks or conversion. Every field uses a boxed type, so a key missing from
 * the JSON leaves that field null. Values that look derived, such as the string forms of lengths
 * and the completion flags, are stored fields in their own right. No setter touches any field but
 * its own.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so Gson and callers use the implicit no-argument one, and every
 * field starts as null until JSON or a setter fills it.
 */
public class Media {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("episodeTitle")
    @Expose
    private String episodeTitle;

    /**
     * Plain Integer with no unit or range enforced here; lengthToString is a separate stored
     * field, so setLength(90) leaves lengthToString with whatever text it held before.
     */
    @SerializedName("length")
    @Expose
    private Integer length;

    /**
     * Paired with totalLcsLengthString in the same way as length is paired with lengthToString:
     * the two are set independently and can disagree.
     */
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

    @SerializedName("level")
    @Expose
    private Integer level;

    @SerializedName("scriptCount")
    @Expose
    private Integer scriptCount;

    @SerializedName("scriptLectureCount")
    @Expose
    private Integer scriptLectureCount;

    @SerializedName("free")
    @Expose
    private Boolean free;

    @SerializedName("ot")
    @Expose
    private Boolean ot;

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
     * Counts such as this one and the user and total counts below are stored as received; nothing
     * here checks, for example, that userCSCount is at most totalCSCount.
     */
    @SerializedName("maxComplete")
    @Expose
    private Integer maxComplete;

    @SerializedName("userScriptsCount")
    @Expose
    private Integer userScriptsCount;

    @SerializedName("userDictionaryCount")
    @Expose
    private Integer userDictionaryCount;

    @SerializedName("userCSCount")
    @Expose
    private Integer userCSCount;

    @SerializedName("totalCSCount")
    @Expose
    private Integer totalCSCount;

    /**
     * The three completion flags are independent and each may be null as well as true or false, so
     * a test like Boolean.TRUE.equals(getFirstComplete()) avoids the NullPointerException that
     * unboxing null would throw.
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

    @SerializedName("thirdCount")
    @Expose
    private Integer thirdCount;

    /**
     * Double rather than Integer, so a JSON number such as 12.5 is kept whole; Gson's Integer
     * handling rejects a fractional value with a syntax error instead of truncating it.
     */
    @SerializedName("mediaBegin")
    @Expose
    private Double mediaBegin;

    @SerializedName("mediaFinish")
    @Expose
    private Double mediaFinish;

    @SerializedName("lastWatch")
    @Expose
    private Boolean lastWatch;

    @SerializedName("totalCount")
    @Expose
    private Integer totalCount;

    /**
     * Text held exactly as it came in the JSON; no code here formats it from mediaBegin,
     * mediaFinish or length.
     */
    @SerializedName("mediaTimeString")
    @Expose
    private String mediaTimeString;

    @SerializedName("totalLcsLengthString")
    @Expose
    private String totalLcsLengthString;

    /**
     * Stored apart from completedToString and from the three step flags above, so the class keeps
     * no rule that ties a completed media item to any of them.
     */
    @SerializedName("completedMedia")
    @Expose
    private Boolean completedMedia;

    @SerializedName("lengthToString")
    @Expose
    private String lengthToString;

    @SerializedName("completedToString")
    @Expose
    private String completedToString;

    /**
     * Declared last, while its accessors sit among the earlier ones; Gson matches keys by name, so
     * neither field order nor JSON key order affects the mapping.
     */
    @SerializedName("custom")
    @Expose
    private Boolean custom;

    /**
     * Getters return the stored reference as is; for the Integer, Double and Boolean fields that
     * reference may be null when the key was absent.
     */
    public Integer getId() {
        return id;
    }

    /**
     * Setters accept null. A default Gson instance then leaves the key out when serializing,
     * unless the instance was built with serializeNulls.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    /**
     * Returns null when the JSON carried no "length" key, so assigning the result to an int throws
     * a NullPointerException in that case.
     */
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

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * May return null as well as true or false, as with the other Boolean getters.
     */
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

    public Integer getUserDictionaryCount() {
        return userDictionaryCount;
    }

    public void setUserDictionaryCount(Integer userDictionaryCount) {
        this.userDictionaryCount = userDictionaryCount;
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

    public Integer getThirdCount() {
        return thirdCount;
    }

    public void setThirdCount(Integer thirdCount) {
        this.thirdCount = thirdCount;
    }

    /**
     * Unboxing a null result to double throws a NullPointerException, just as the Integer getters
     * do.
     */
    public Double getMediaBegin() {
        return mediaBegin;
    }

    public void setMediaBegin(Double mediaBegin) {
        this.mediaBegin = mediaBegin;
    }

    public Double getMediaFinish() {
        return mediaFinish;
    }

    public void setMediaFinish(Double mediaFinish) {
        this.mediaFinish = mediaFinish;
    }

    public Boolean getLastWatch() {
        return lastWatch;
    }

    public void setLastWatch(Boolean lastWatch) {
        this.lastWatch = lastWatch;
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

}
