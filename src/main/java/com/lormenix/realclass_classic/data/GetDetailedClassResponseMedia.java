/*
 * Holds one media item from a detailed-class JSON response, decoded by Gson: each field is bound
 * to the key in its @SerializedName and set by reflection. The nested lcScripts array is turned
 * into GetDetailedClassResponseLcScript objects the same way, giving a two-level tree the caller
 * walks from this object down. No method computes anything; each getter returns the field and each
 * setter overwrites it. GetDetailedClassResponseOtMedia carries the same keys except
 * userDictionaryCount, firstComplete, secondComplete, thirdComplete, thirdCount and lcScripts.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetDetailedClassResponseMedia {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * length is stored as sent, and lengthToString further down is a separate key. Nothing in this
     * class derives either one from the other, so updating one through its setter leaves the other
     * unchanged.
     */
    @SerializedName("length")
    @Expose
    private Integer length;
    /**
     * totalLcsLength and totalLcsLengthString are likewise independent keys with no link kept
     * between them here.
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
    /**
     * Taken from the JSON key of the same name without any interpretation in this class.
     */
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
    /**
     * Integer counters and positions such as day, sort and maxComplete are not range-checked, and
     * any of them can be null.
     */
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
     * The first, second and third completion flags are three independent Booleans. Each can be
     * true, false or null, and nothing requires them to be set in order.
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
    /**
     * thirdCount and totalCount come as separate keys, so code that divides one by the other must
     * handle null and a zero totalCount itself.
     */
    @SerializedName("thirdCount")
    @Expose
    private Integer thirdCount;
    @SerializedName("totalCount")
    @Expose
    private Integer totalCount;
    @SerializedName("completedMedia")
    @Expose
    private Boolean completedMedia;
    /**
     * These three display strings are taken verbatim from the response and are not computed from
     * the numeric fields.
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
     * A Boolean like the others, so an absent key gives null rather than false.
     */
    @SerializedName("emptyDRM")
    @Expose
    private Boolean emptyDRM;
    @SerializedName("totalLcsLengthString")
    @Expose
    private String totalLcsLengthString;
    /**
     * The explicit null initializer has the same effect as leaving it out. If the response has no
     * lcScripts key, or sends it as null, the getter returns null rather than an empty list. When
     * the key is present, Gson fills it with a list of GetDetailedClassResponseLcScript built
     * element by element from the array.
     */
    @SerializedName("lcScripts")
    @Expose
    private List<GetDetailedClassResponseLcScript> lcScripts = null;

    /**
     * Returns the boxed value, which is null whenever the response lacked the key.
     */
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

    /**
     * Returns the held list reference itself, so changes a caller makes to it are seen through
     * this object. The result can be null, so it must be checked before iterating.
     */
    public List<GetDetailedClassResponseLcScript> getLcScripts() {
        return lcScripts;
    }

    /**
     * Stores the given reference as is, so the caller and this object share the same list
     * afterwards.
     */
    public void setLcScripts(List<GetDetailedClassResponseLcScript> lcScripts) {
        this.lcScripts = lcScripts;
    }


}
