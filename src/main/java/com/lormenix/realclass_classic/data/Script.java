/*
 * Maps one JSON object into fields that Gson sets by reflection, each bound to the key in its
 * @SerializedName, including a nested list of Step2Teacher objects, a Worker object and a list of
 * integers. The class does no conversion between its values. start and end are kept as Doubles,
 * while the minute, second and millisecond fields are stored as received, and none of them is
 * computed from another. Every field is a boxed type or a reference, so any key absent from the
 * JSON leaves null, and the accessors hand those values back unchanged.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Script {

    @SerializedName("mediaScriptId")
    @Expose
    private Integer mediaScriptId;
    /**
     * Double fields take both whole and fractional JSON numbers, so 3 and 3.25 both parse.
     * Unboxing a null Double still throws.
     */
    @SerializedName("start")
    @Expose
    private Double start;
    @SerializedName("end")
    @Expose
    private Double end;
    @SerializedName("subscription")
    @Expose
    private String subscription;
    @SerializedName("englishSubscription")
    @Expose
    private String englishSubscription;
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("teachers")
    @Expose
    private List<Step2Teacher> teachers = null;
    /**
     * startSecond, startMillisecond, endSecond, endMillisecond, startMinute and endMinute are
     * separate Integer keys. Each may be null independently of start and end, and a fractional
     * JSON value for any of them makes parsing fail.
     */
    @SerializedName("startSecond")
    @Expose
    private Integer startSecond;
    @SerializedName("startMillisecond")
    @Expose
    private Integer startMillisecond;
    @SerializedName("endSecond")
    @Expose
    private Integer endSecond;
    @SerializedName("endMillisecond")
    @Expose
    private Integer endMillisecond;
    @SerializedName("englishSubscription2")
    @Expose
    private String englishSubscription2;
    @SerializedName("startMinute")
    @Expose
    private Integer startMinute;
    @SerializedName("endMinute")
    @Expose
    private Integer endMinute;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("level")
    @Expose
    private Integer level;
    @SerializedName("selected")
    @Expose
    private String selected;
    /**
     * With Integer as the element type, Gson turns each array number into an Integer. For example,
     * [2, 5] yields Integer objects 2 and 5, not the Doubles an untyped list would hold.
     */
    @SerializedName("selectedHoles")
    @Expose
    private List<Integer> selectedHoles = null;
    @SerializedName("worker")
    @Expose
    private Worker worker;
    @SerializedName("myLevel")
    @Expose
    private Integer myLevel;
    /**
     * real, realUse and realDeleted are three independent Boolean keys. Each can be true, false or
     * null, and nothing here rejects any combination of them.
     */
    @SerializedName("real")
    @Expose
    private Boolean real;
    @SerializedName("realUse")
    @Expose
    private Boolean realUse;
    @SerializedName("realDeleted")
    @Expose
    private Boolean realDeleted;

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

    public Integer getMediaId() {
        return mediaId;
    }

    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    public List<Step2Teacher> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<Step2Teacher> teachers) {
        this.teachers = teachers;
    }

    public Integer getStartSecond() {
        return startSecond;
    }

    public void setStartSecond(Integer startSecond) {
        this.startSecond = startSecond;
    }

    public Integer getStartMillisecond() {
        return startMillisecond;
    }

    public void setStartMillisecond(Integer startMillisecond) {
        this.startMillisecond = startMillisecond;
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

    public String getEnglishSubscription2() {
        return englishSubscription2;
    }

    public void setEnglishSubscription2(String englishSubscription2) {
        this.englishSubscription2 = englishSubscription2;
    }

    public Integer getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(Integer startMinute) {
        this.startMinute = startMinute;
    }

    public Integer getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(Integer endMinute) {
        this.endMinute = endMinute;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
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

    /**
     * Setters keep the caller's list reference without copying, so later edits to that list are
     * seen through the getter.
     */
    public void setSelectedHoles(List<Integer> selectedHoles) {
        this.selectedHoles = selectedHoles;
    }

    public Worker getWorker() {
        return worker;
    }

    public void setWorker(Worker worker) {
        this.worker = worker;
    }

    public Integer getMyLevel() {
        return myLevel;
    }

    public void setMyLevel(Integer myLevel) {
        this.myLevel = myLevel;
    }

    public Boolean getReal() {
        return real;
    }

    public void setReal(Boolean real) {
        this.real = real;
    }

    public Boolean getRealUse() {
        return realUse;
    }

    public void setRealUse(Boolean realUse) {
        this.realUse = realUse;
    }

    public Boolean getRealDeleted() {
        return realDeleted;
    }

    public void setRealDeleted(Boolean realDeleted) {
        this.realDeleted = realDeleted;
    }

}
