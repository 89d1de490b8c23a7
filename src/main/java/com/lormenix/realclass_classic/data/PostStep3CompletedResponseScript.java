/*
 * One script entry decoded by Gson from an element of the scripts array. It holds Double start and
 * end values, Integer minute, second and millisecond parts, text fields, a list of Step2Teacher
 * objects, an Integer list of selected holes, and a nested PostStep3CompletedResponseWorker. No
 * method converts between these; each getter returns what was decoded or last set. Absent keys
 * leave fields and lists null.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostStep3CompletedResponseScript {

    @SerializedName("mediaScriptId")
    @Expose
    private Integer mediaScriptId;
    /**
     * start and end are Doubles and keep fractions such as 12.5. They are held apart from
     * startMinute, startSecond, startMillisecond and the end counterparts, so setStart(12.5)
     * leaves those Integer parts unchanged.
     */
    @SerializedName("start")
    @Expose
    private Double start;
    @SerializedName("end")
    @Expose
    private Double end;
    /**
     * Each element is built by Gson from a nested JSON object as Step2Teacher. The list is null,
     * not empty, when the key is missing.
     */
    @SerializedName("teachers")
    @Expose
    private List<Step2Teacher> teachers = null;
    @SerializedName("subscription")
    @Expose
    private String subscription;
    /**
     * englishSubscription, englishSubscription2 and subscription are three separate keys. Nothing
     * copies a value between them.
     */
    @SerializedName("englishSubscription")
    @Expose
    private String englishSubscription;
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    /**
     * selected is a single string and selectedHoles is a separate integer list. Neither is parsed
     * from the other, so they can disagree.
     */
    @SerializedName("selected")
    @Expose
    private String selected;
    /**
     * A JSON null inside the array becomes a null element, so unboxing each element to int can
     * throw NullPointerException. A fractional element makes parsing fail.
     */
    @SerializedName("selectedHoles")
    @Expose
    private List<Integer> selectedHoles = null;
    /**
     * myLevel and level are separate keys. Nothing here compares or relates them.
     */
    @SerializedName("myLevel")
    @Expose
    private Integer myLevel;
    /**
     * A String, unlike the numeric start, so no arithmetic applies to it until a caller parses it.
     */
    @SerializedName("userScriptStart")
    @Expose
    private String userScriptStart;
    /**
     * A nested object decoded as PostStep3CompletedResponseWorker, or null when absent. The getter
     * returns this same instance, so changes made through it are seen here.
     */
    @SerializedName("worker")
    @Expose
    private PostStep3CompletedResponseWorker worker;
    @SerializedName("englishSubscription2")
    @Expose
    private String englishSubscription2;
    /**
     * startSecond, startMillisecond, endSecond and endMillisecond are Integers. A fractional JSON
     * value for any of them makes parsing fail, and nothing checks their range.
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
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("level")
    @Expose
    private Integer level;
    /**
     * realUse, real and use are three independent Booleans. No relation between them is enforced,
     * so any combination, nulls included, can be stored.
     */
    @SerializedName("realUse")
    @Expose
    private Boolean realUse;
    @SerializedName("real")
    @Expose
    private Boolean real;
    @SerializedName("use")
    @Expose
    private Boolean use;
    /**
     * startMinute and endMinute complete the Integer time parts. Nothing checks that the start
     * parts come before the end parts.
     */
    @SerializedName("startMinute")
    @Expose
    private Integer startMinute;
    @SerializedName("endMinute")
    @Expose
    private Integer endMinute;

    /**
     * 
     * @return
     *     The mediaScriptId
     */
    public Integer getMediaScriptId() {
        return mediaScriptId;
    }

    /**
     * 
     * @param mediaScriptId
     *     The mediaScriptId
     */
    public void setMediaScriptId(Integer mediaScriptId) {
        this.mediaScriptId = mediaScriptId;
    }

    /**
     * 
     * @return
     *     The start
     */
    public Double getStart() {
        // Returns the boxed Double, which is null when the key was missing. Unboxing it then
        // throws NullPointerException.
        return start;
    }

    /**
     * 
     * @param start
     *     The start
     */
    public void setStart(Double start) {
        this.start = start;
    }

    /**
     * 
     * @return
     *     The end
     */
    public Double getEnd() {
        return end;
    }

    /**
     * 
     * @param end
     *     The end
     */
    public void setEnd(Double end) {
        this.end = end;
    }

    /**
     * 
     * @return
     *     The teachers
     */
    public List<Step2Teacher> getTeachers() {
        return teachers;
    }

    /**
     * 
     * @param teachers
     *     The teachers
     */
    public void setTeachers(List<Step2Teacher> teachers) {
        this.teachers = teachers;
    }

    /**
     * 
     * @return
     *     The subscription
     */
    public String getSubscription() {
        return subscription;
    }

    /**
     * 
     * @param subscription
     *     The subscription
     */
    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    /**
     * 
     * @return
     *     The englishSubscription
     */
    public String getEnglishSubscription() {
        return englishSubscription;
    }

    /**
     * 
     * @param englishSubscription
     *     The englishSubscription
     */
    public void setEnglishSubscription(String englishSubscription) {
        this.englishSubscription = englishSubscription;
    }

    /**
     * 
     * @return
     *     The mediaId
     */
    public Integer getMediaId() {
        return mediaId;
    }

    /**
     * 
     * @param mediaId
     *     The mediaId
     */
    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * 
     * @return
     *     The selected
     */
    public String getSelected() {
        return selected;
    }

    /**
     * 
     * @param selected
     *     The selected
     */
    public void setSelected(String selected) {
        this.selected = selected;
    }

    /**
     * 
     * @return
     *     The selectedHoles
     */
    public List<Integer> getSelectedHoles() {
        return selectedHoles;
    }

    /**
     * 
     * @param selectedHoles
     *     The selectedHoles
     */
    public void setSelectedHoles(List<Integer> selectedHoles) {
        this.selectedHoles = selectedHoles;
    }

    /**
     * 
     * @return
     *     The myLevel
     */
    public Integer getMyLevel() {
        return myLevel;
    }

    /**
     * 
     * @param myLevel
     *     The myLevel
     */
    public void setMyLevel(Integer myLevel) {
        this.myLevel = myLevel;
    }

    /**
     * 
     * @return
     *     The userScriptStart
     */
    public String getUserScriptStart() {
        return userScriptStart;
    }

    /**
     * 
     * @param userScriptStart
     *     The userScriptStart
     */
    public void setUserScriptStart(String userScriptStart) {
        this.userScriptStart = userScriptStart;
    }

    /**
     * 
     * @return
     *     The worker
     */
    public PostStep3CompletedResponseWorker getWorker() {
        // Returns the stored reference, not a copy.
        return worker;
    }

    /**
     * 
     * @param worker
     *     The worker
     */
    public void setWorker(PostStep3CompletedResponseWorker worker) {
        this.worker = worker;
    }

    /**
     * 
     * @return
     *     The englishSubscription2
     */
    public String getEnglishSubscription2() {
        return englishSubscription2;
    }

    /**
     * 
     * @param englishSubscription2
     *     The englishSubscription2
     */
    public void setEnglishSubscription2(String englishSubscription2) {
        this.englishSubscription2 = englishSubscription2;
    }

    /**
     * 
     * @return
     *     The startSecond
     */
    public Integer getStartSecond() {
        return startSecond;
    }

    /**
     * 
     * @param startSecond
     *     The startSecond
     */
    public void setStartSecond(Integer startSecond) {
        this.startSecond = startSecond;
    }

    /**
     * 
     * @return
     *     The startMillisecond
     */
    public Integer getStartMillisecond() {
        return startMillisecond;
    }

    /**
     * 
     * @param startMillisecond
     *     The startMillisecond
     */
    public void setStartMillisecond(Integer startMillisecond) {
        this.startMillisecond = startMillisecond;
    }

    /**
     * 
     * @return
     *     The endSecond
     */
    public Integer getEndSecond() {
        return endSecond;
    }

    /**
     * 
     * @param endSecond
     *     The endSecond
     */
    public void setEndSecond(Integer endSecond) {
        this.endSecond = endSecond;
    }

    /**
     * 
     * @return
     *     The endMillisecond
     */
    public Integer getEndMillisecond() {
        return endMillisecond;
    }

    /**
     * 
     * @param endMillisecond
     *     The endMillisecond
     */
    public void setEndMillisecond(Integer endMillisecond) {
        this.endMillisecond = endMillisecond;
    }

    /**
     * 
     * @return
     *     The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * 
     * @param description
     *     The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 
     * @return
     *     The comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * 
     * @param comment
     *     The comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * 
     * @return
     *     The level
     */
    public Integer getLevel() {
        return level;
    }

    /**
     * 
     * @param level
     *     The level
     */
    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * 
     * @return
     *     The realUse
     */
    public Boolean getRealUse() {
        return realUse;
    }

    /**
     * 
     * @param realUse
     *     The realUse
     */
    public void setRealUse(Boolean realUse) {
        this.realUse = realUse;
    }

    /**
     * 
     * @return
     *     The real
     */
    public Boolean getReal() {
        return real;
    }

    /**
     * 
     * @param real
     *     The real
     */
    public void setReal(Boolean real) {
        this.real = real;
    }

    /**
     * 
     * @return
     *     The use
     */
    public Boolean getUse() {
        return use;
    }

    /**
     * 
     * @param use
     *     The use
     */
    public void setUse(Boolean use) {
        this.use = use;
    }

    /**
     * 
     * @return
     *     The startMinute
     */
    public Integer getStartMinute() {
        return startMinute;
    }

    /**
     * 
     * @param startMinute
     *     The startMinute
     */
    public void setStartMinute(Integer startMinute) {
        this.startMinute = startMinute;
    }

    /**
     * 
     * @return
     *     The endMinute
     */
    public Integer getEndMinute() {
        return endMinute;
    }

    /**
     * 
     * @param endMinute
     *     The endMinute
     */
    public void setEndMinute(Integer endMinute) {
        // Stores the value as given, including null, with no check against endSecond or
        // endMillisecond.
        this.endMinute = endMinute;
    }

}
