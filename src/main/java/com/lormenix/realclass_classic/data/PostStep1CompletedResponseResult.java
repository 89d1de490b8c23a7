/*
 * A Gson-decoded result made of a message string, a numeric nextPriority, a media title id and
 * title, and a list of PostStep1CompletedResponseScript entries under the curriculumScripts key.
 * Each field is filled from its JSON key and reached through a getter and setter with no logic in
 * between.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostStep1CompletedResponseResult {

    @SerializedName("alertMessage")
    @Expose
    private String alertMessage;
    @SerializedName("nextPriority")
    @Expose
    private Integer nextPriority;
    /**
     * The explicit null equals the default. If the JSON lacks curriculumScripts, the list stays
     * null rather than empty, so callers must check for null before iterating. Gson builds each
     * element from a nested JSON object as a PostStep1CompletedResponseScript.
     */
    @SerializedName("curriculumScripts")
    @Expose
    private List<PostStep1CompletedResponseScript> curriculumScripts = null;
    @SerializedName("mediaTitleId")
    @Expose
    private Integer mediaTitleId;
    @SerializedName("mediaTitleTitle")
    @Expose
    private String mediaTitleTitle;

    /**
     * 
     * @return
     *     The alertMessage
     */
    public String getAlertMessage() {
        return alertMessage;
    }

    /**
     * 
     * @param alertMessage
     *     The alertMessage
     */
    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    /**
     * 
     * @return
     *     The nextPriority
     */
    public Integer getNextPriority() {
        // Boxed, so a missing key yields null, and unboxing to int then throws
        // NullPointerException.
        return nextPriority;
    }

    /**
     * 
     * @param nextPriority
     *     The nextPriority
     */
    public void setNextPriority(Integer nextPriority) {
        this.nextPriority = nextPriority;
    }

    /**
     * 
     * @return
     *     The curriculumScripts
     */
    public List<PostStep1CompletedResponseScript> getCurriculumScripts() {
        // Returns the live list rather than a copy. Adding or removing elements through it changes
        // this object's state.
        return curriculumScripts;
    }

    /**
     * 
     * @param curriculumScripts
     *     The curriculumScripts
     */
    public void setCurriculumScripts(List<PostStep1CompletedResponseScript> curriculumScripts) {
        // Keeps the caller's list reference, so later changes the caller makes to that list show
        // up here.
        this.curriculumScripts = curriculumScripts;
    }

    /**
     * 
     * @return
     *     The mediaTitleId
     */
    public Integer getMediaTitleId() {
        return mediaTitleId;
    }

    /**
     * 
     * @param mediaTitleId
     *     The mediaTitleId
     */
    public void setMediaTitleId(Integer mediaTitleId) {
        this.mediaTitleId = mediaTitleId;
    }

    /**
     * 
     * @return
     *     The mediaTitleTitle
     */
    public String getMediaTitleTitle() {
        return mediaTitleTitle;
    }

    /**
     * 
     * @param mediaTitleTitle
     *     The mediaTitleTitle
     */
    public void setMediaTitleTitle(String mediaTitleTitle) {
        this.mediaTitleTitle = mediaTitleTitle;
    }

}
