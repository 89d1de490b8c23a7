/*
 * A Gson-decoded result holding a message string, a numeric nextPriority, a media title id and
 * title, and a list of PostStep3CompletedResponseScript entries. It has the same plain getter and
 * setter layout as the step-1 result, but the list is read from the key scripts rather than
 * curriculumScripts and has a different element type.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostStep3CompletedResponseResult {

    @SerializedName("alertMessage")
    @Expose
    private String alertMessage;
    @SerializedName("nextPriority")
    @Expose
    private Integer nextPriority;
    /**
     * Stays null when the scripts key is absent, so callers must check for null before iterating.
     * Gson decodes each array element as a PostStep3CompletedResponseScript.
     */
    @SerializedName("scripts")
    @Expose
    private List<PostStep3CompletedResponseScript> scripts = null;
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
     *     The scripts
     */
    public List<PostStep3CompletedResponseScript> getScripts() {
        // Returns the list itself, not a copy, so changes made through it alter this object.
        return scripts;
    }

    /**
     * 
     * @param scripts
     *     The scripts
     */
    public void setScripts(List<PostStep3CompletedResponseScript> scripts) {
        this.scripts = scripts;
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
        // As with every setter here, the argument is stored as given with no check.
        this.mediaTitleTitle = mediaTitleTitle;
    }

}
