/*
 * Holds a small result mapped by Gson from the JSON keys myLevel, count, restricted and
 * mediaExists, with plain get and set accessors and no validation.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCollectedScriptsCountResponseResult {

    @SerializedName("myLevel")
    @Expose
    private Integer myLevel;
    /**
     * count is stored as received; a missing key gives null, not 0.
     */
    @SerializedName("count")
    @Expose
    private Integer count;
    /**
     * restricted and mediaExists are boxed, so a missing key yields null, and unboxing that null
     * in a condition throws NullPointerException.
     */
    @SerializedName("restricted")
    @Expose
    private Boolean restricted;
    @SerializedName("mediaExists")
    @Expose
    private Boolean mediaExists;

    public Integer getMyLevel() {
        return myLevel;
    }

    public void setMyLevel(Integer myLevel) {
        this.myLevel = myLevel;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Boolean getRestricted() {
        return restricted;
    }

    public void setRestricted(Boolean restricted) {
        this.restricted = restricted;
    }

    public Boolean getMediaExists() {
        return mediaExists;
    }

    public void setMediaExists(Boolean mediaExists) {
        this.mediaExists = mediaExists;
    }

}
