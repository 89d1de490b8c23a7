/*
 * Holds the result of a detailed training request as bound by Gson. Its fields come from the JSON
 * keys named in @SerializedName, and the accessors only read and write them. medias, freeMedias
 * and currentMedia all use GetDetailedTrainingResponseMedia, but each is built from its own place
 * in the JSON, so currentMedia is a separate object even when it matches a list entry. Counts,
 * completePercentage and levelsToString are stored as delivered and are not derived from the
 * lists.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetDetailedTrainingResponseResult {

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
     * level is a String here but an Integer in GetDetailedTrainingResponseMedia, so the two need
     * conversion before they can be compared.
     */
    @SerializedName("level")
    @Expose
    private String level;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    /**
     * An absent key or a JSON null leaves this list null. The getter hands back the stored
     * reference, so changes made through it alter this object.
     */
    @SerializedName("medias")
    @Expose
    private List<GetDetailedTrainingResponseMedia> medias = null;
    @SerializedName("totalMediasCount")
    @Expose
    private Integer totalMediasCount;
    @SerializedName("completeMediasCount")
    @Expose
    private Integer completeMediasCount;
    @SerializedName("levels")
    @Expose
    private List<String> levels = null;
    @SerializedName("freeMedias")
    @Expose
    private List<GetDetailedTrainingResponseMedia> freeMedias = null;
    @SerializedName("currentMedia")
    @Expose
    private GetDetailedTrainingResponseMedia currentMedia = null;
    @SerializedName("classType")
    @Expose
    private String classType;
    @SerializedName("completePercentage")
    @Expose
    private Integer completePercentage;
    @SerializedName("levelsToString")
    @Expose
    private String levelsToString;
    /**
     * purchased is a Boolean here, unlike the primitive in GetDetailedClassResponseResult, so a
     * missing or null key gives null rather than false.
     */
    @SerializedName("purchased")
    @Expose
    private Boolean purchased;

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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public List<GetDetailedTrainingResponseMedia> getMedias() {
        return medias;
    }

    public void setMedias(List<GetDetailedTrainingResponseMedia> medias) {
        this.medias = medias;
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

    public List<String> getLevels() {
        return levels;
    }

    public void setLevels(List<String> levels) {
        this.levels = levels;
    }

    public List<GetDetailedTrainingResponseMedia> getFreeMedias() {
        return freeMedias;
    }

    public void setFreeMedias(List<GetDetailedTrainingResponseMedia> freeMedias) {
        this.freeMedias = freeMedias;
    }

    public GetDetailedTrainingResponseMedia getCurrentMedia() {
        return currentMedia;
    }

    public void setCurrentMedia(GetDetailedTrainingResponseMedia currentMedia) {
        this.currentMedia = currentMedia;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public Integer getCompletePercentage() {
        return completePercentage;
    }

    public void setCompletePercentage(Integer completePercentage) {
        this.completePercentage = completePercentage;
    }

    public String getLevelsToString() {
        return levelsToString;
    }

    public void setLevelsToString(String levelsToString) {
        this.levelsToString = levelsToString;
    }

    /**
     * Returns a Boolean that may be null. Putting it directly in a condition unboxes it and throws
     * NullPointerException, whereas Boolean.TRUE.equals(isPurchased()) treats null as not
     * purchased.
     */
    public Boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(Boolean purchased) {
        this.purchased = purchased;
    }
}
