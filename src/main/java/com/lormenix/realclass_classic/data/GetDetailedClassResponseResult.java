/*
 * Holds one detailed-class result as bound by Gson from JSON. Each field takes the value of the
 * JSON key named in its @SerializedName, and each getter and setter only reads or writes that
 * field, with no checks or computation. Nested entries are bound to GetDetailedClassResponseMedia
 * and GetDetailedClassResponseOtMedia; the media lists and the single currentMedia are separate
 * objects, each built from its own place in the JSON. Counts, completePercentage and the
 * "...ToString" texts are stored as delivered and never derived from one another here, so a caller
 * that changes one must update any related field itself.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson can use the implicit no-arg constructor here, so the field initializers run before binding.
 * A key absent from the JSON therefore leaves its field at the initial value: null for every
 * reference field and false for purchased.
 */
public class GetDetailedClassResponseResult {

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
    @SerializedName("teacher")
    @Expose
    private String teacher;
    @SerializedName("teacherDescription")
    @Expose
    private String teacherDescription;
    @SerializedName("teacherThumbnail")
    @Expose
    private String teacherThumbnail;
    @SerializedName("teacherThumbnailGif")
    @Expose
    private String teacherThumbnailGif;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("seasonTitle")
    @Expose
    private String seasonTitle;
    @SerializedName("curriculumCount")
    @Expose
    private Integer curriculumCount;
    @SerializedName("lectureCount")
    @Expose
    private Integer lectureCount;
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
     * The explicit null is the same as Java's default. A JSON array replaces it with a new list,
     * while an absent key or a JSON null leaves null, so callers must null-check levels, types and
     * targets before iterating.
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
    @SerializedName("descriptionCount")
    @Expose
    private Integer descriptionCount;
    @SerializedName("descriptionLectureCount")
    @Expose
    private Integer descriptionLectureCount;
    @SerializedName("totalScriptsCount")
    @Expose
    private Integer totalScriptsCount;
    @SerializedName("completeScriptsCount")
    @Expose
    private Integer completeScriptsCount;
    /**
     * medias and freeMedias share one element type, but Gson builds each list from its own array.
     * An entry that appears in both arrays becomes two distinct objects, and changing one leaves
     * the other as it was.
     */
    @SerializedName("medias")
    @Expose
    private List<GetDetailedClassResponseMedia> medias = null;
    @SerializedName("totalMediasCount")
    @Expose
    private Integer totalMediasCount;
    @SerializedName("completeMediasCount")
    @Expose
    private Integer completeMediasCount;
    @SerializedName("lectureScriptsCount")
    @Expose
    private Integer lectureScriptsCount;
    @SerializedName("freeMedias")
    @Expose
    private List<GetDetailedClassResponseMedia> freeMedias = null;
    /**
     * otMedias uses GetDetailedClassResponseOtMedia instead, so its entries are bound by that
     * class's key mapping, not the media one.
     */
    @SerializedName("otMedias")
    @Expose
    private List<GetDetailedClassResponseOtMedia> otMedias = null;
    /**
     * currentMedia is built from its own JSON object, so it is never the same instance as a
     * matching entry in medias. Compare the two by content, not with ==.
     */
    @SerializedName("currentMedia")
    @Expose
    private GetDetailedClassResponseMedia currentMedia = null;
    @SerializedName("classType")
    @Expose
    private String classType;
    /**
     * completePercentage is read as given. Nothing here computes it from completeMediasCount and
     * totalMediasCount, so the three can disagree after any one of them is set alone.
     */
    @SerializedName("completePercentage")
    @Expose
    private Integer completePercentage;
    @SerializedName("lectureTypes")
    @Expose
    private List<String> lectureTypes = null;
    /**
     * levelsToString, typesToString and targetsToString are separate JSON strings, not built from
     * levels, types or targets. Setting a list leaves its matching text unchanged.
     */
    @SerializedName("levelsToString")
    @Expose
    private String levelsToString;
    @SerializedName("typesToString")
    @Expose
    private String typesToString;
    @SerializedName("targetsToString")
    @Expose
    private String targetsToString;
    /**
     * Declared as a primitive boolean, so a missing or null "purchased" key reads as false, and
     * isPurchased never returns null, unlike the Integer and String getters.
     */
    @SerializedName("purchased")
    @Expose
    private boolean purchased;

    /**
     * Integer getters such as this one return null when the key was absent. Unboxing that result
     * into an int throws NullPointerException, so check for null first.
     */
    public Integer getId() {
        return id;
    }

    /**
     * Setters store the argument as passed, so null, negative counts and duplicate ids are all
     * accepted without complaint.
     */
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

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getTeacherDescription() {
        return teacherDescription;
    }

    public void setTeacherDescription(String teacherDescription) {
        this.teacherDescription = teacherDescription;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSeasonTitle() {
        return seasonTitle;
    }

    public void setSeasonTitle(String seasonTitle) {
        this.seasonTitle = seasonTitle;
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

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through it
     * changes this object. The list setters likewise keep the caller's reference rather than
     * copying it.
     */
    public List<String> getLevels() {
        return levels;
    }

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

    public List<GetDetailedClassResponseMedia> getMedias() {
        return medias;
    }

    public void setMedias(List<GetDetailedClassResponseMedia> medias) {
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

    public Integer getLectureScriptsCount() {
        return lectureScriptsCount;
    }

    public void setLectureScriptsCount(Integer lectureScriptsCount) {
        this.lectureScriptsCount = lectureScriptsCount;
    }

    public List<GetDetailedClassResponseMedia> getFreeMedias() {
        return freeMedias;
    }

    public void setFreeMedias(List<GetDetailedClassResponseMedia> freeMedias) {
        this.freeMedias = freeMedias;
    }

    public List<GetDetailedClassResponseOtMedia> getOtMedias() {
        return otMedias;
    }

    public void setOtMedias(List<GetDetailedClassResponseOtMedia> otMedias) {
        this.otMedias = otMedias;
    }

    public GetDetailedClassResponseMedia getCurrentMedia() {
        return currentMedia;
    }

    public void setCurrentMedia(GetDetailedClassResponseMedia currentMedia) {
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

    /**
     * lectureTypes is a separate JSON array from types, and nothing keeps the two lists in step.
     */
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

    public boolean isPurchased() {
        return purchased;
    }

    /**
     * Because the parameter is primitive, this setter can only mark the flag true or false; there
     * is no unknown state to restore.
     */
    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
}
