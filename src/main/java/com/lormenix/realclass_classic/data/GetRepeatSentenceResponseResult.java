/*
 * Wraps one response result: two ids, a question duration and five lists of
 * GetRepeatSentenceResponseMedia, each filled by Gson from its own JSON key. The lists are parsed
 * independently, so the same media appearing under several keys becomes separate objects, and a
 * missing key leaves that one list null while the others may still be filled. Nothing here splits
 * medias into the three level lists; any grouping they show comes from the JSON.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRepeatSentenceResponseResult {
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("teacherLectureId")
    @Expose
    private Integer teacherLectureId;
    /**
     * questionDuration is a bare Integer whose unit this class does not fix; it is null if the key
     * is missing.
     */
    @SerializedName("questionDuration")
    @Expose
    private Integer questionDuration;
    @SerializedName("medias")
    @Expose
    private List<GetRepeatSentenceResponseMedia> medias = null;
    @SerializedName("firstLevelMedias")
    @Expose
    private List<GetRepeatSentenceResponseMedia> firstLevelMedias = null;
    @SerializedName("secondLevelMedias")
    @Expose
    private List<GetRepeatSentenceResponseMedia> secondLevelMedias = null;
    @SerializedName("thirdLevelMedias")
    @Expose
    private List<GetRepeatSentenceResponseMedia> thirdLevelMedias = null;
    /**
     * mediasWithFullScripts uses the same element type as the other lists; whether an element has
     * a full scripts list depends only on what the JSON carried for it.
     */
    @SerializedName("mediasWithFullScripts")
    @Expose
    private List<GetRepeatSentenceResponseMedia> mediasWithFullScripts = null;

    public Integer getMediaId() {
        return mediaId;
    }

    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    public Integer getTeacherLectureId() {
        return teacherLectureId;
    }

    public void setTeacherLectureId(Integer teacherLectureId) {
        this.teacherLectureId = teacherLectureId;
    }

    public Integer getQuestionDuration() {
        return questionDuration;
    }

    public void setQuestionDuration(Integer questionDuration) {
        this.questionDuration = questionDuration;
    }

    /**
     * Returns the field itself with no empty default, so it is null whenever the "medias" key was
     * absent.
     */
    public List<GetRepeatSentenceResponseMedia> getMedias() {
        return medias;
    }

    public void setMedias(List<GetRepeatSentenceResponseMedia> medias) {
        this.medias = medias;
    }

    public List<GetRepeatSentenceResponseMedia> getFirstLevelMedias() {
        return firstLevelMedias;
    }

    public void setFirstLevelMedias(List<GetRepeatSentenceResponseMedia> firstLevelMedias) {
        this.firstLevelMedias = firstLevelMedias;
    }

    public List<GetRepeatSentenceResponseMedia> getSecondLevelMedias() {
        return secondLevelMedias;
    }

    public void setSecondLevelMedias(List<GetRepeatSentenceResponseMedia> secondLevelMedias) {
        this.secondLevelMedias = secondLevelMedias;
    }

    public List<GetRepeatSentenceResponseMedia> getThirdLevelMedias() {
        return thirdLevelMedias;
    }

    public void setThirdLevelMedias(List<GetRepeatSentenceResponseMedia> thirdLevelMedias) {
        this.thirdLevelMedias = thirdLevelMedias;
    }

    public List<GetRepeatSentenceResponseMedia> getMediasWithFullScripts() {
        return mediasWithFullScripts;
    }

    public void setMediasWithFullScripts(List<GetRepeatSentenceResponseMedia> mediasWithFullScripts) {
        this.mediasWithFullScripts = mediasWithFullScripts;
    }
}
