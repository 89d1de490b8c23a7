/*
 * Describes one JSON object that Gson populates by reflection, binding each field to the key named
 * in its @SerializedName. The getters and setters only read and overwrite those fields. Counts,
 * the percentage and strings such as levelsToString and mediaTimeString are read as they arrive,
 * and nothing in the class derives one field from another. All fields are boxed or references, so
 * an absent key leaves null.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Season {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * purchased and expired are separate Boolean keys and may be null. Unboxing either in a
     * condition without a null check throws NullPointerException.
     */
    @SerializedName("purchased")
    @Expose
    private Boolean purchased;
    @SerializedName("expired")
    @Expose
    private Boolean expired;
    /**
     * totalScriptsCount, totalMediasCount and completeMediasCount are stored independently, and
     * completePercentage is not recalculated from them. Changing one through its setter leaves the
     * others as they were.
     */
    @SerializedName("totalScriptsCount")
    @Expose
    private Integer totalScriptsCount;
    @SerializedName("totalMediasCount")
    @Expose
    private Integer totalMediasCount;
    @SerializedName("completeMediasCount")
    @Expose
    private Integer completeMediasCount;
    /**
     * In this untyped list, Gson gives back each JSON object element as a LinkedTreeMap and each
     * number as a Double, so callers must convert elements themselves. A missing key leaves null
     * rather than an empty list.
     */
    @SerializedName("levels")
    @Expose
    private List<Object> levels = null;
    @SerializedName("mediasLength")
    @Expose
    private Integer mediasLength;
    @SerializedName("mediaLast")
    @Expose
    private Integer mediaLast;
    @SerializedName("courseType")
    @Expose
    private String courseType;
    @SerializedName("classType")
    @Expose
    private String classType;
    @SerializedName("levelsToString")
    @Expose
    private String levelsToString;
    /**
     * Declared Integer, so the JSON must send a whole number. A value like 62.5 fails parsing
     * rather than being truncated.
     */
    @SerializedName("completePercentage")
    @Expose
    private Integer completePercentage;
    @SerializedName("mediaTimeString")
    @Expose
    private String mediaTimeString;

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

    public Boolean getPurchased() {
        return purchased;
    }

    public void setPurchased(Boolean purchased) {
        this.purchased = purchased;
    }

    public Boolean getExpired() {
        return expired;
    }

    public void setExpired(Boolean expired) {
        this.expired = expired;
    }

    public Integer getTotalScriptsCount() {
        return totalScriptsCount;
    }

    public void setTotalScriptsCount(Integer totalScriptsCount) {
        this.totalScriptsCount = totalScriptsCount;
    }

    public Integer getTotalMediasCount() {
        return totalMediasCount;
    }

    public void setTotalMediasCount(Integer totalMediasCount) {
        this.totalMediasCount = totalMediasCount;
    }

    public Integer getCompleteMediasCount() {
        return completeMediasCount;
    }

    public void setCompleteMediasCount(Integer completeMediasCount) {
        this.completeMediasCount = completeMediasCount;
    }

    public List<Object> getLevels() {
        return levels;
    }

    public void setLevels(List<Object> levels) {
        this.levels = levels;
    }

    public Integer getMediasLength() {
        return mediasLength;
    }

    public void setMediasLength(Integer mediasLength) {
        this.mediasLength = mediasLength;
    }

    public Integer getMediaLast() {
        return mediaLast;
    }

    public void setMediaLast(Integer mediaLast) {
        this.mediaLast = mediaLast;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getLevelsToString() {
        return levelsToString;
    }

    public void setLevelsToString(String levelsToString) {
        this.levelsToString = levelsToString;
    }

    public Integer getCompletePercentage() {
        return completePercentage;
    }

    public void setCompletePercentage(Integer completePercentage) {
        this.completePercentage = completePercentage;
    }

    public String getMediaTimeString() {
        return mediaTimeString;
    }

    public void setMediaTimeString(String mediaTimeString) {
        this.mediaTimeString = mediaTimeString;
    }

}
