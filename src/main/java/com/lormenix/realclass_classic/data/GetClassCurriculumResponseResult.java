/*
 * Holds the result body of a class curriculum response as Gson maps it from JSON: scalar details,
 * several count fields, string lists and a list of GetClassCurriculumResponseLcRoot entries. Each
 * field is bound to its same-named key through @SerializedName and kept by @Expose. Every field is
 * boxed or a reference, so missing keys leave null. The accessors only read or replace a field,
 * with no checks, copying or derived values.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data transfer class
 *
 */
public class GetClassCurriculumResponseResult {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("teacherId")
    @Expose
    private Integer teacherId;
    @SerializedName("mediaTitleSeasonId")
    @Expose
    private Integer mediaTitleSeasonId;
    @SerializedName("mediaTitleId")
    @Expose
    private Integer mediaTitleId;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * purchased is a Boolean that can be null; testing it directly in a condition unboxes it and
     * throws NullPointerException when the key was missing.
     */
    @SerializedName("purchased")
    @Expose
    private Boolean purchased;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * The count fields are stored exactly as received. Nothing here ties them to the sizes of
     * lcRoots or the other lists, so, for example, a lectureCount of 10 alongside three lcRoots
     * entries is accepted as it is.
     */
    @SerializedName("curriculumCount")
    @Expose
    private Integer curriculumCount;
    @SerializedName("lectureCount")
    @Expose
    private Integer lectureCount;
    /**
     * level, type and target are single strings kept apart from the levels, types and targets
     * lists, and this class does not keep them in step.
     */
    @SerializedName("level")
    @Expose
    private String level;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("target")
    @Expose
    private String target;
    /**
     * The explicit null matches Java's default. Gson leaves the field null when the key is missing
     * or null, so callers must null-check before iterating instead of expecting an empty list.
     */
    @SerializedName("levels")
    @Expose
    private List<String> levels = null;
    @SerializedName("types")
    @Expose
    private List<String> types = null;
    @SerializedName("targets")
    @Expose
    private List<String> targets = null;
    /**
     * Nested entries deserialize as GetClassCurriculumResponseLcRoot objects. The list reference
     * is shared through getLcRoots and setLcRoots, so a caller's edits change this result.
     */
    @SerializedName("lcRoots")
    @Expose
    private List<GetClassCurriculumResponseLcRoot> lcRoots = null;
    @SerializedName("descriptionCount")
    @Expose
    private Integer descriptionCount;
    @SerializedName("descriptionLectureCount")
    @Expose
    private Integer descriptionLectureCount;
    /**
     * Completed and total counts are independent fields with no check between them. A progress
     * value such as completeScriptsCount 3 over totalScriptsCount 12 gives 0 under int division
     * and 0.25 only in floating point. A zero total makes int division throw ArithmeticException,
     * and a null total throws NullPointerException when unboxed.
     */
    @SerializedName("totalScriptsCount")
    @Expose
    private Integer totalScriptsCount;
    @SerializedName("completeScriptsCount")
    @Expose
    private Integer completeScriptsCount;
    /**
     * totalMediasCount and completeMediasCount follow the same pattern as the script counts, with
     * the same null and zero cases for any ratio built from them.
     */
    @SerializedName("totalMediasCount")
    @Expose
    private Integer totalMediasCount;
    @SerializedName("completeMediasCount")
    @Expose
    private Integer completeMediasCount;
    @SerializedName("lectureScriptsCount")
    @Expose
    private Integer lectureScriptsCount;
    @SerializedName("classType")
    @Expose
    private String classType;
    /**
     * typesToString, targetsToString and levelsToString are strings received from JSON, not built
     * from types, targets or levels, so replacing a list through its setter leaves the matching
     * string unchanged.
     */
    @SerializedName("typesToString")
    @Expose
    private String typesToString;
    @SerializedName("targetsToString")
    @Expose
    private String targetsToString;
    @SerializedName("levelsToString")
    @Expose
    private String levelsToString;
    /**
     * lectureTypes, like the other lists, stays null when its key is absent.
     */
    @SerializedName("lectureTypes")
    @Expose
    private List<String> lectureTypes = null;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Integer teacherId) {
        this.teacherId = teacherId;
    }

    public Integer getMediaTitleSeasonId() {
        return mediaTitleSeasonId;
    }

    public void setMediaTitleSeasonId(Integer mediaTitleSeasonId) {
        this.mediaTitleSeasonId = mediaTitleSeasonId;
    }

    public Integer getMediaTitleId() {
        return mediaTitleId;
    }

    public void setMediaTitleId(Integer mediaTitleId) {
        this.mediaTitleId = mediaTitleId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getCurriculumCount() {
        return curriculumCount;
    }

    public void setCurriculumCount(Integer curriculumCount) {
        this.curriculumCount = curriculumCount;
    }

    public Integer getLectureCount() {
        return lectureCount;
    }

    public void setLectureCount(Integer lectureCount) {
        this.lectureCount = lectureCount;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public List<String> getLevels() {
        return levels;
    }

    /**
     * Setters store the caller's list reference without copying it, so later changes to that list
     * are visible through this object.
     */
    public void setLevels(List<String> levels) {
        this.levels = levels;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public List<String> getTargets() {
        return targets;
    }

    public void setTargets(List<String> targets) {
        this.targets = targets;
    }

    public List<GetClassCurriculumResponseLcRoot> getLcRoots() {
        return lcRoots;
    }

    public void setLcRoots(List<GetClassCurriculumResponseLcRoot> lcRoots) {
        this.lcRoots = lcRoots;
    }

    public Integer getDescriptionCount() {
        return descriptionCount;
    }

    public void setDescriptionCount(Integer descriptionCount) {
        this.descriptionCount = descriptionCount;
    }

    public Integer getDescriptionLectureCount() {
        return descriptionLectureCount;
    }

    public void setDescriptionLectureCount(Integer descriptionLectureCount) {
        this.descriptionLectureCount = descriptionLectureCount;
    }

    public Integer getTotalScriptsCount() {
        return totalScriptsCount;
    }

    public void setTotalScriptsCount(Integer totalScriptsCount) {
        this.totalScriptsCount = totalScriptsCount;
    }

    public Integer getCompleteScriptsCount() {
        return completeScriptsCount;
    }

    public void setCompleteScriptsCount(Integer completeScriptsCount) {
        this.completeScriptsCount = completeScriptsCount;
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

    public Integer getLectureScriptsCount() {
        return lectureScriptsCount;
    }

    public void setLectureScriptsCount(Integer lectureScriptsCount) {
        this.lectureScriptsCount = lectureScriptsCount;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getTypesToString() {
        return typesToString;
    }

    public void setTypesToString(String typesToString) {
        this.typesToString = typesToString;
    }

    public String getTargetsToString() {
        return targetsToString;
    }

    public void setTargetsToString(String targetsToString) {
        this.targetsToString = targetsToString;
    }

    public List<String> getLectureTypes() {
        return lectureTypes;
    }

    public void setLectureTypes(List<String> lectureTypes) {
        this.lectureTypes = lectureTypes;
    }

    public String getLevelsToString() {
        return levelsToString;
    }

    public void setLevelsToString(String levelsToString) {
        this.levelsToString = levelsToString;
    }
}
