/*
 * Holds one JSON response object that Gson fills by reflection. Each field is bound to the key
 * named in its @SerializedName, and nested arrays become lists of MediasWithFullScript and
 * MediaSeason objects, or lists of untyped values for the Object lists. The getters and setters
 * only read and replace fields, so callers see exactly what the parser or the last setter stored.
 * Every field is a boxed type or a reference, so a key that is missing or sent as null leaves the
 * field null, and callers must check before unboxing.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RepeatResponseResult {

    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("mediaTitleId")
    @Expose
    private Integer mediaTitleId;
    @SerializedName("teacherLectureId")
    @Expose
    private Integer teacherLectureId;
    @SerializedName("questionDuration")
    @Expose
    private Integer questionDuration;
    /**
     * Elements typed as Object come back from Gson as generic values: a JSON object becomes a
     * LinkedTreeMap, a number becomes a Double, and a string stays a String. Callers must cast or
     * convert each element.
     */
    @SerializedName("medias")
    @Expose
    private List<Object> medias = null;
    @SerializedName("groupMedias")
    @Expose
    private List<Object> groupMedias = null;
    /**
     * Because the element types are named, Gson builds MediasWithFullScript and MediaSeason
     * instances here. The null initializers remain when the key is absent, so these lists can be
     * null rather than empty.
     */
    @SerializedName("mediasWithFullScripts")
    @Expose
    private List<MediasWithFullScript> mediasWithFullScripts = null;
    @SerializedName("mediaSeasons")
    @Expose
    private List<MediaSeason> mediaSeasons = null;
    @SerializedName("mediaTitleSeasonId")
    @Expose
    private Integer mediaTitleSeasonId;
    /**
     * The getter returns null when the key is absent, so a bare if (getFinish()) would throw
     * NullPointerException on unboxing.
     */
    @SerializedName("finish")
    @Expose
    private Boolean finish;
    @SerializedName("pause")
    @Expose
    private Integer pause;
    @SerializedName("mediaBegin")
    @Expose
    private Integer mediaBegin;
    @SerializedName("mediaFinish")
    @Expose
    private Integer mediaFinish;
    /**
     * Integer fields accept only whole JSON numbers. A value such as 12.5 makes Gson throw during
     * parsing instead of rounding.
     */
    @SerializedName("length")
    @Expose
    private Integer length;
    @SerializedName("pauseFloat")
    @Expose
    private Integer pauseFloat;
    @SerializedName("lengthToString")
    @Expose
    private String lengthToString;
    @SerializedName("tid")
    @Expose
    private Integer tid;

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

    public List<Object> getMedias() {
        return medias;
    }

    /**
     * Setters store the given list reference itself, so later changes the caller makes to that
     * list show through the getter.
     */
    public void setMedias(List<Object> medias) {
        this.medias = medias;
    }

    public List<Object> getGroupMedias() {
        return groupMedias;
    }

    public void setGroupMedias(List<Object> groupMedias) {
        this.groupMedias = groupMedias;
    }

    public List<MediasWithFullScript> getMediasWithFullScripts() {
        return mediasWithFullScripts;
    }

    public void setMediasWithFullScripts(List<MediasWithFullScript> mediasWithFullScripts) {
        this.mediasWithFullScripts = mediasWithFullScripts;
    }

    public List<MediaSeason> getMediaSeasons() {
        return mediaSeasons;
    }

    public void setMediaSeasons(List<MediaSeason> mediaSeasons) {
        this.mediaSeasons = mediaSeasons;
    }

    public Integer getMediaTitleSeasonId() {
        return mediaTitleSeasonId;
    }

    public void setMediaTitleSeasonId(Integer mediaTitleSeasonId) {
        this.mediaTitleSeasonId = mediaTitleSeasonId;
    }

    public Boolean getFinish() {
        return finish;
    }

    public void setFinish(Boolean finish) {
        this.finish = finish;
    }

    public Integer getPause() {
        return pause;
    }

    public void setPause(Integer pause) {
        this.pause = pause;
    }

    public Integer getMediaBegin() {
        return mediaBegin;
    }

    public void setMediaBegin(Integer mediaBegin) {
        this.mediaBegin = mediaBegin;
    }

    public Integer getMediaFinish() {
        return mediaFinish;
    }

    public void setMediaFinish(Integer mediaFinish) {
        this.mediaFinish = mediaFinish;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Integer getPauseFloat() {
        return pauseFloat;
    }

    public void setPauseFloat(Integer pauseFloat) {
        this.pauseFloat = pauseFloat;
    }

    public String getLengthToString() {
        return lengthToString;
    }

    public void setLengthToString(String lengthToString) {
        this.lengthToString = lengthToString;
    }

    public Integer getTid() {
        return tid;
    }

    public void setTid(Integer tid) {
        this.tid = tid;
    }

}
