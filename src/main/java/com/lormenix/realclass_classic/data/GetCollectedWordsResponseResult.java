/*
 * Holds one collected word entry as Gson binds it from JSON: the word and its text fields, integer
 * ids named after media, script, teacher lecture and teacher, and a list of meanings. Each field
 * maps to its JSON key through @SerializedName, so the Java name can change but the annotation
 * string must match the payload. Getters return fields as stored and setters overwrite them
 * without checks. Every field is a reference type, so absent keys read back as null.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCollectedWordsResponseResult {

    @SerializedName("word")
    @Expose
    private String word;

    @SerializedName("level")
    @Expose
    private Integer level;

    /**
     * speakUs, speakUk, pronounUs and pronounUk are each bound separately; a payload carrying only
     * one of a pair leaves the other null, and nothing here falls back from one to the other.
     */
    @SerializedName("speakUs")
    @Expose
    private String speakUs;

    @SerializedName("speakUk")
    @Expose
    private String speakUk;

    @SerializedName("pronounUk")
    @Expose
    private String pronounUk;

    @SerializedName("pronounUs")
    @Expose
    private String pronounUs;

    @SerializedName("exampleWord")
    @Expose
    private String exampleWord;

    @SerializedName("exampleMeaning")
    @Expose
    private String exampleMeaning;

    @SerializedName("exampleSpeak")
    @Expose
    private String exampleSpeak;

    /**
     * englishSubscription and koreanSubscription are separate keys; each is null when absent and
     * neither is filled from the other.
     */
    @SerializedName("englishSubscription")
    @Expose
    private String englishSubscription;

    @SerializedName("koreanSubscription")
    @Expose
    private String koreanSubscription;

    /**
     * mediaId, scriptId, teacherLectureId and teacherId are Integer, so a missing id reads as
     * null, and passing one where an int is expected throws NullPointerException on unboxing.
     */
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;

    @SerializedName("scriptId")
    @Expose
    private Integer scriptId;

    @SerializedName("teacherLectureId")
    @Expose
    private Integer teacherLectureId;

    @SerializedName("teacherId")
    @Expose
    private Integer teacherId;

    @SerializedName("mediaThumbnail")
    @Expose
    private String mediaThumbnail;

    @SerializedName("mediaTitle")
    @Expose
    private String mediaTitle;

    /**
     * Null when the meaningList key is absent or null and an empty list for an empty array, so
     * check for null before reading entries.
     */
    @SerializedName("meaningList")
    @Expose
    private List<String> meaningList = null;

    /**
     * Boxed, so Boolean.TRUE.equals(getPurchased()) treats a missing value as false without the
     * NullPointerException that unboxing would raise.
     */
    @SerializedName("purchased")
    @Expose
    private Boolean purchased;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getSpeakUs() {
        return speakUs;
    }

    public void setSpeakUs(String speakUs) {
        this.speakUs = speakUs;
    }

    public String getSpeakUk() {
        return speakUk;
    }

    public void setSpeakUk(String speakUk) {
        this.speakUk = speakUk;
    }

    public String getPronounUk() {
        return pronounUk;
    }

    public void setPronounUk(String pronounUk) {
        this.pronounUk = pronounUk;
    }

    public String getPronounUs() {
        return pronounUs;
    }

    public void setPronounUs(String pronounUs) {
        this.pronounUs = pronounUs;
    }

    public String getExampleWord() {
        return exampleWord;
    }

    public void setExampleWord(String exampleWord) {
        this.exampleWord = exampleWord;
    }

    public String getExampleMeaning() {
        return exampleMeaning;
    }

    public void setExampleMeaning(String exampleMeaning) {
        this.exampleMeaning = exampleMeaning;
    }

    public String getExampleSpeak() {
        return exampleSpeak;
    }

    public void setExampleSpeak(String exampleSpeak) {
        this.exampleSpeak = exampleSpeak;
    }

    public String getEnglishSubscription() {
        return englishSubscription;
    }

    public void setEnglishSubscription(String englishSubscription) {
        this.englishSubscription = englishSubscription;
    }

    public String getKoreanSubscription() {
        return koreanSubscription;
    }

    public void setKoreanSubscription(String koreanSubscription) {
        this.koreanSubscription = koreanSubscription;
    }

    public Integer getMediaId() {
        return mediaId;
    }

    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    public Integer getScriptId() {
        return scriptId;
    }

    public void setScriptId(Integer scriptId) {
        this.scriptId = scriptId;
    }

    public Integer getTeacherLectureId() {
        return teacherLectureId;
    }

    public void setTeacherLectureId(Integer teacherLectureId) {
        this.teacherLectureId = teacherLectureId;
    }

    public Integer getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Integer teacherId) {
        this.teacherId = teacherId;
    }

    public String getMediaThumbnail() {
        return mediaThumbnail;
    }

    public void setMediaThumbnail(String mediaThumbnail) {
        this.mediaThumbnail = mediaThumbnail;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    /**
     * Returns the stored list itself rather than a copy, so edits through it change this entry.
     */
    public List<String> getMeaningList() {
        return meaningList;
    }

    /**
     * Stores the caller's list by reference rather than copying it.
     */
    public void setMeaningList(List<String> meaningList) {
        this.meaningList = meaningList;
    }

    public Boolean getPurchased() {
        return purchased;
    }

    public void setPurchased(Boolean purchased) {
        this.purchased = purchased;
    }

}
