/*
 * Holds one media entry decoded from JSON by Gson, with each field tied to the JSON key named in
 * its @SerializedName. Each field has a plain getter and setter pair. No method computes, checks
 * or combines anything, so a getter returns exactly what the decoder or the last setter call
 * stored. The fields never update one another. Every field has a boxed type, so a key missing from
 * the JSON leaves its field null rather than zero or false. Nothing is synchronized, so an
 * instance shared between threads needs outside coordination.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson fills instances through the implicit no-argument constructor, which leaves every field null
 * until the decoder or a setter assigns it. JSON keys with no matching field are skipped. A JSON
 * value whose type does not fit its field makes parsing fail.
 */
public class MediasWithFullScript {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * A missing key or a JSON null leaves this field null; Gson does not substitute an empty
     * string.
     */
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * length and lengthToString come from separate JSON keys and are never kept in step. After
     * setLength(90), getLengthToString still returns whatever was decoded or set before.
     */
    @SerializedName("length")
    @Expose
    private Integer length;
    /**
     * totalLcsLength and totalLcsLengthString are likewise independent. Changing either through
     * its setter leaves the other as it was.
     */
    @SerializedName("totalLcsLength")
    @Expose
    private Integer totalLcsLength;
    /**
     * Boolean rather than boolean gives three states: true, false, and null when the key is
     * absent. Writing if (getApprove()) throws NullPointerException on null, while
     * Boolean.TRUE.equals(getApprove()) treats null as false. The same holds for every Boolean
     * field here.
     */
    @SerializedName("approve")
    @Expose
    private Boolean approve;
    /**
     * Stored as plain text with no format check, so an empty or malformed string passes through
     * unchanged. The same applies to url.
     */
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
    @SerializedName("custom")
    @Expose
    private Boolean custom;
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
    /**
     * The class implements no Comparable and defines no comparator, so this value affects ordering
     * only if a caller reads it and sorts by it.
     */
    @SerializedName("sort")
    @Expose
    private Integer sort;
    @SerializedName("mediaTitleSeasonId")
    @Expose
    private Integer mediaTitleSeasonId;
    /**
     * mediaId, mediaScriptId, mediaTitleId, mediaTitleSeasonId and id are read from five separate
     * keys. None is derived from another, so they may hold any mix of values, including null.
     */
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("mediaTitleId")
    @Expose
    private Integer mediaTitleId;
    @SerializedName("day")
    @Expose
    private Integer day;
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
     * firstComplete, secondComplete and thirdComplete are independent flags. Nothing here enforces
     * a relation between them, so any combination, nulls included, can be stored.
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
     * mediaBegin and mediaFinish are Double, unlike the Integer counters. A JSON value of 3.5
     * keeps its fraction here, while an Integer field such as length rejects 3.5 and makes parsing
     * fail. Nothing checks that mediaBegin is below mediaFinish.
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
     * Text taken as it arrives; no method here formats or parses it, and no numeric field is
     * computed from it.
     */
    @SerializedName("mediaTimeString")
    @Expose
    private String mediaTimeString;
    @SerializedName("totalLcsLengthString")
    @Expose
    private String totalLcsLengthString;
    /**
     * completedMedia and completedToString come from separate keys, so setting one never updates
     * the other.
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
     * 
     * @return
     *     The id
     */
    public Integer getId() {
        // Returns the boxed value as stored, including null. Assigning the result to an int
        // unboxes it and throws NullPointerException when the key was absent.
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(Integer id) {
        // Accepts null. Under Gson's default settings a null field is left out of serialized
        // output unless serializeNulls is enabled, so setting null removes the key from the
        // written JSON.
        this.id = id;
    }

    /**
     * 
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 
     * @param title
     *     The title
     */
    public void setTitle(String title) {
        this.title = title;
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
     *     The totalLcsLength
     */
    public Integer getTotalLcsLength() {
        return totalLcsLength;
    }

    /**
     * 
     * @param totalLcsLength
     *     The totalLcsLength
     */
    public void setTotalLcsLength(Integer totalLcsLength) {
        this.totalLcsLength = totalLcsLength;
    }

    /**
     * 
     * @return
     *     The approve
     */
    public Boolean getApprove() {
        return approve;
    }

    /**
     * 
     * @param approve
     *     The approve
     */
    public void setApprove(Boolean approve) {
        this.approve = approve;
    }

    /**
     * 
     * @return
     *     The thumbnail
     */
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * 
     * @param thumbnail
     *     The thumbnail
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * 
     * @return
     *     The url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 
     * @param url
     *     The url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 
     * @return
     *     The mediaScriptId
     */
    public Integer getMediaScriptId() {
        return mediaScriptId;
    }

    /**
     * 
     * @param mediaScriptId
     *     The mediaScriptId
     */
    public void setMediaScriptId(Integer mediaScriptId) {
        this.mediaScriptId = mediaScriptId;
    }

    /**
     * 
     * @return
     *     The level
     */
    public Integer getLevel() {
        return level;
    }

    /**
     * 
     * @param level
     *     The level
     */
    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * 
     * @return
     *     The custom
     */
    public Boolean getCustom() {
        return custom;
    }

    /**
     * 
     * @param custom
     *     The custom
     */
    public void setCustom(Boolean custom) {
        this.custom = custom;
    }

    /**
     * 
     * @return
     *     The scriptCount
     */
    public Integer getScriptCount() {
        return scriptCount;
    }

    /**
     * 
     * @param scriptCount
     *     The scriptCount
     */
    public void setScriptCount(Integer scriptCount) {
        this.scriptCount = scriptCount;
    }

    /**
     * 
     * @return
     *     The scriptLectureCount
     */
    public Integer getScriptLectureCount() {
        return scriptLectureCount;
    }

    /**
     * 
     * @param scriptLectureCount
     *     The scriptLectureCount
     */
    public void setScriptLectureCount(Integer scriptLectureCount) {
        this.scriptLectureCount = scriptLectureCount;
    }

    /**
     * 
     * @return
     *     The free
     */
    public Boolean getFree() {
        return free;
    }

    /**
     * 
     * @param free
     *     The free
     */
    public void setFree(Boolean free) {
        this.free = free;
    }

    /**
     * 
     * @return
     *     The ot
     */
    public Boolean getOt() {
        return ot;
    }

    /**
     * 
     * @param ot
     *     The ot
     */
    public void setOt(Boolean ot) {
        this.ot = ot;
    }

    /**
     * 
     * @return
     *     The sort
     */
    public Integer getSort() {
        return sort;
    }

    /**
     * 
     * @param sort
     *     The sort
     */
    public void setSort(Integer sort) {
        this.sort = sort;
    }

    /**
     * 
     * @return
     *     The mediaTitleSeasonId
     */
    public Integer getMediaTitleSeasonId() {
        return mediaTitleSeasonId;
    }

    /**
     * 
     * @param mediaTitleSeasonId
     *     The mediaTitleSeasonId
     */
    public void setMediaTitleSeasonId(Integer mediaTitleSeasonId) {
        this.mediaTitleSeasonId = mediaTitleSeasonId;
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
     *     The mediaTitleId
     */
    public Integer getMediaTitleId() {
        return mediaTitleId;
    }

    /**
     * 
     * @param mediaTitleId
     *     The mediaTitleId
     */
    public void setMediaTitleId(Integer mediaTitleId) {
        this.mediaTitleId = mediaTitleId;
    }

    /**
     * 
     * @return
     *     The day
     */
    public Integer getDay() {
        return day;
    }

    /**
     * 
     * @param day
     *     The day
     */
    public void setDay(Integer day) {
        this.day = day;
    }

    /**
     * 
     * @return
     *     The maxComplete
     */
    public Integer getMaxComplete() {
        return maxComplete;
    }

    /**
     * 
     * @param maxComplete
     *     The maxComplete
     */
    public void setMaxComplete(Integer maxComplete) {
        this.maxComplete = maxComplete;
    }

    /**
     * 
     * @return
     *     The userScriptsCount
     */
    public Integer getUserScriptsCount() {
        return userScriptsCount;
    }

    /**
     * 
     * @param userScriptsCount
     *     The userScriptsCount
     */
    public void setUserScriptsCount(Integer userScriptsCount) {
        this.userScriptsCount = userScriptsCount;
    }

    /**
     * 
     * @return
     *     The userDictionaryCount
     */
    public Integer getUserDictionaryCount() {
        return userDictionaryCount;
    }

    /**
     * 
     * @param userDictionaryCount
     *     The userDictionaryCount
     */
    public void setUserDictionaryCount(Integer userDictionaryCount) {
        this.userDictionaryCount = userDictionaryCount;
    }

    /**
     * 
     * @return
     *     The userCSCount
     */
    public Integer getUserCSCount() {
        return userCSCount;
    }

    /**
     * 
     * @param userCSCount
     *     The userCSCount
     */
    public void setUserCSCount(Integer userCSCount) {
        this.userCSCount = userCSCount;
    }

    /**
     * 
     * @return
     *     The totalCSCount
     */
    public Integer getTotalCSCount() {
        return totalCSCount;
    }

    /**
     * 
     * @param totalCSCount
     *     The totalCSCount
     */
    public void setTotalCSCount(Integer totalCSCount) {
        this.totalCSCount = totalCSCount;
    }

    /**
     * 
     * @return
     *     The firstComplete
     */
    public Boolean getFirstComplete() {
        return firstComplete;
    }

    /**
     * 
     * @param firstComplete
     *     The firstComplete
     */
    public void setFirstComplete(Boolean firstComplete) {
        this.firstComplete = firstComplete;
    }

    /**
     * 
     * @return
     *     The secondComplete
     */
    public Boolean getSecondComplete() {
        return secondComplete;
    }

    /**
     * 
     * @param secondComplete
     *     The secondComplete
     */
    public void setSecondComplete(Boolean secondComplete) {
        this.secondComplete = secondComplete;
    }

    /**
     * 
     * @return
     *     The thirdComplete
     */
    public Boolean getThirdComplete() {
        return thirdComplete;
    }

    /**
     * 
     * @param thirdComplete
     *     The thirdComplete
     */
    public void setThirdComplete(Boolean thirdComplete) {
        this.thirdComplete = thirdComplete;
    }

    /**
     * 
     * @return
     *     The thirdCount
     */
    public Integer getThirdCount() {
        return thirdCount;
    }

    /**
     * 
     * @param thirdCount
     *     The thirdCount
     */
    public void setThirdCount(Integer thirdCount) {
        this.thirdCount = thirdCount;
    }

    /**
     * 
     * @return
     *     The mediaBegin
     */
    public Double getMediaBegin() {
        return mediaBegin;
    }

    /**
     * 
     * @param mediaBegin
     *     The mediaBegin
     */
    public void setMediaBegin(Double mediaBegin) {
        this.mediaBegin = mediaBegin;
    }

    /**
     * 
     * @return
     *     The mediaFinish
     */
    public Double getMediaFinish() {
        return mediaFinish;
    }

    /**
     * 
     * @param mediaFinish
     *     The mediaFinish
     */
    public void setMediaFinish(Double mediaFinish) {
        this.mediaFinish = mediaFinish;
    }

    /**
     * 
     * @return
     *     The lastWatch
     */
    public Boolean getLastWatch() {
        return lastWatch;
    }

    /**
     * 
     * @param lastWatch
     *     The lastWatch
     */
    public void setLastWatch(Boolean lastWatch) {
        this.lastWatch = lastWatch;
    }

    /**
     * 
     * @return
     *     The totalCount
     */
    public Integer getTotalCount() {
        return totalCount;
    }

    /**
     * 
     * @param totalCount
     *     The totalCount
     */
    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 
     * @return
     *     The mediaTimeString
     */
    public String getMediaTimeString() {
        return mediaTimeString;
    }

    /**
     * 
     * @param mediaTimeString
     *     The mediaTimeString
     */
    public void setMediaTimeString(String mediaTimeString) {
        this.mediaTimeString = mediaTimeString;
    }

    /**
     * 
     * @return
     *     The totalLcsLengthString
     */
    public String getTotalLcsLengthString() {
        return totalLcsLengthString;
    }

    /**
     * 
     * @param totalLcsLengthString
     *     The totalLcsLengthString
     */
    public void setTotalLcsLengthString(String totalLcsLengthString) {
        this.totalLcsLengthString = totalLcsLengthString;
    }

    /**
     * 
     * @return
     *     The completedMedia
     */
    public Boolean getCompletedMedia() {
        return completedMedia;
    }

    /**
     * 
     * @param completedMedia
     *     The completedMedia
     */
    public void setCompletedMedia(Boolean completedMedia) {
        this.completedMedia = completedMedia;
    }

    /**
     * 
     * @return
     *     The lengthToString
     */
    public String getLengthToString() {
        return lengthToString;
    }

    /**
     * 
     * @param lengthToString
     *     The lengthToString
     */
    public void setLengthToString(String lengthToString) {
        this.lengthToString = lengthToString;
    }

    /**
     * 
     * @return
     *     The completedToString
     */
    public String getCompletedToString() {
        return completedToString;
    }

    /**
     * 
     * @param completedToString
     *     The completedToString
     */
    public void setCompletedToString(String completedToString) {
        // Stores the argument unchanged. As with every setter here there is no validation, so
        // empty strings and null are kept as given.
        this.completedToString = completedToString;
    }

}
