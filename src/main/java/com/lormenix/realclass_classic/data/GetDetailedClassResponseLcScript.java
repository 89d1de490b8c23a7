/*
 * Holds one script entry decoded by Gson from a JSON response. Gson binds each private field to
 * the JSON key named in its @SerializedName and fills the fields by reflection, so decoding does
 * not go through the setters. Instances end up in the lcScripts list of
 * GetDetailedClassResponseMedia.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetDetailedClassResponseLcScript {

    /**
     * Every field uses a wrapper type, so a key missing from the JSON leaves the field null.
     * Unboxing such a value into int or boolean throws NullPointerException.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("subscription")
    @Expose
    private String subscription;
    @SerializedName("englishSubscription")
    @Expose
    private String englishSubscription;
    @SerializedName("complete")
    @Expose
    private Boolean complete;
    /**
     * The raw number is stored as sent, and nothing in this class checks its range or unit.
     */
    @SerializedName("length")
    @Expose
    private Integer length;
    @SerializedName("current")
    @Expose
    private Boolean current;
    /**
     * pauseInt and paused arrive as separate keys, and nothing here keeps the two consistent with
     * each other.
     */
    @SerializedName("pauseInt")
    @Expose
    private Integer pauseInt;
    @SerializedName("paused")
    @Expose
    private Boolean paused;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMediaId() {
        return mediaId;
    }

    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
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

    public Boolean getComplete() {
        return complete;
    }

    public void setComplete(Boolean complete) {
        this.complete = complete;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Boolean getCurrent() {
        return current;
    }

    public void setCurrent(Boolean current) {
        this.current = current;
    }

    public Integer getPauseInt() {
        return pauseInt;
    }

    public void setPauseInt(Integer pauseInt) {
        this.pauseInt = pauseInt;
    }

    /**
     * Like the other Boolean getters, this uses the get prefix rather than is, and it can return
     * null, so callers must test for null before using it in a condition.
     */
    public Boolean getPaused() {
        return paused;
    }

    public void setPaused(Boolean paused) {
        this.paused = paused;
    }

}
