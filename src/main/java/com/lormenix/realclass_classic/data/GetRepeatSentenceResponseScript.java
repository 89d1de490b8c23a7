/*
 * Represents one script line as Gson reads it from a JSON object, with timing, text, selection and
 * level data. Timing is carried twice: start and end as Doubles, and startMinute, startSecond,
 * startMillisecond and their end counterparts as separate Integers; each is read from its own key
 * and none is computed from another, so the two forms can differ. The getters are ordered
 * differently from the fields, which has no effect on how Gson maps keys.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRepeatSentenceResponseScript {
    /**
     * start and end are Doubles, so a fractional JSON number such as 12.5 keeps its fraction; no
     * check keeps end at or after start.
     */
    @SerializedName("start")
    @Expose
    private Double start;
    @SerializedName("end")
    @Expose
    private Double end;
    /**
     * subscription, englishSubscription and englishSubscription2 are three separate strings; none
     * falls back to another when null.
     */
    @SerializedName("subscription")
    @Expose
    private String subscription;
    @SerializedName("englishSubscription")
    @Expose
    private String englishSubscription;
    /**
     * selected is a String while selectedHoles is a list of Integers; the two are parsed
     * independently and not cross-checked.
     */
    @SerializedName("selected")
    @Expose
    private String selected;
    /**
     * Null when the key is absent and empty for a JSON []; the getter returns this same list, so a
     * caller's edits stay on this object.
     */
    @SerializedName("selectedHoles")
    @Expose
    private List<Integer> selectedHoles = null;
    @SerializedName("myLevel")
    @Expose
    private Integer myLevel;
    /**
     * lcsIds holds Integers in JSON order, duplicates included, since the List is kept as parsed.
     */
    @SerializedName("lcsIds")
    @Expose
    private List<Integer> lcsIds = null;
    /**
     * real and realUse come from different keys and are stored separately.
     */
    @SerializedName("real")
    @Expose
    private Boolean real;
    @SerializedName("englishSubscription2")
    @Expose
    private String englishSubscription2;
    @SerializedName("realUse")
    @Expose
    private Boolean realUse;
    @SerializedName("mediaScriptId")
    @Expose
    private Integer mediaScriptId;
    /**
     * No conversion links the minute, second and millisecond parts to start: setting start to
     * 75.25 leaves startMinute, startSecond and startMillisecond as they were.
     */
    @SerializedName("startMillisecond")
    @Expose
    private Integer startMillisecond;
    @SerializedName("endMinute")
    @Expose
    private Integer endMinute;
    @SerializedName("endSecond")
    @Expose
    private Integer endSecond;
    @SerializedName("endMillisecond")
    @Expose
    private Integer endMillisecond;
    @SerializedName("startSecond")
    @Expose
    private Integer startSecond;
    /**
     * userScriptStart is text, unlike start, and is not parsed into a number here.
     */
    @SerializedName("userScriptStart")
    @Expose
    private String userScriptStart;
    @SerializedName("startMinute")
    @Expose
    private Integer startMinute;

    public Integer getMediaScriptId() {
        return mediaScriptId;
    }

    public void setMediaScriptId(Integer mediaScriptId) {
        this.mediaScriptId = mediaScriptId;
    }

    public Double getStart() {
        return start;
    }

    public void setStart(Double start) {
        this.start = start;
    }

    public Double getEnd() {
        return end;
    }

    public void setEnd(Double end) {
        this.end = end;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public String getEnglishSubscription() {
        return englishSubscription;
    }

    public void setEnglishSubscription(String englishSubscription) {
        this.englishSubscription = englishSubscription;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public List<Integer> getSelectedHoles() {
        return selectedHoles;
    }

    public void setSelectedHoles(List<Integer> selectedHoles) {
        this.selectedHoles = selectedHoles;
    }

    public Integer getMyLevel() {
        return myLevel;
    }

    public void setMyLevel(Integer myLevel) {
        this.myLevel = myLevel;
    }

    public List<Integer> getLcsIds() {
        return lcsIds;
    }

    public void setLcsIds(List<Integer> lcsIds) {
        this.lcsIds = lcsIds;
    }

    public Boolean getReal() {
        return real;
    }

    public void setReal(Boolean real) {
        this.real = real;
    }

    public String getEnglishSubscription2() {
        return englishSubscription2;
    }

    public void setEnglishSubscription2(String englishSubscription2) {
        this.englishSubscription2 = englishSubscription2;
    }

    public Boolean getRealUse() {
        return realUse;
    }

    public void setRealUse(Boolean realUse) {
        this.realUse = realUse;
    }

    public Integer getStartMillisecond() {
        return startMillisecond;
    }

    public void setStartMillisecond(Integer startMillisecond) {
        this.startMillisecond = startMillisecond;
    }

    public Integer getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(Integer endMinute) {
        this.endMinute = endMinute;
    }

    public Integer getEndSecond() {
        return endSecond;
    }

    public void setEndSecond(Integer endSecond) {
        this.endSecond = endSecond;
    }

    public Integer getEndMillisecond() {
        return endMillisecond;
    }

    public void setEndMillisecond(Integer endMillisecond) {
        this.endMillisecond = endMillisecond;
    }

    public Integer getStartSecond() {
        return startSecond;
    }

    public void setStartSecond(Integer startSecond) {
        this.startSecond = startSecond;
    }

    public String getUserScriptStart() {
        return userScriptStart;
    }

    public void setUserScriptStart(String userScriptStart) {
        this.userScriptStart = userScriptStart;
    }

    public Integer getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(Integer startMinute) {
        this.startMinute = startMinute;
    }
}
