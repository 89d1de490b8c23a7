/*
 * Gson-mapped description of an app update: whether it is forced, a message, and the latest
 * version both as text and as an integer. The wrapper types stay null for any key missing from the
 * JSON.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppUpdateModel {

    @SerializedName("forceUpdate")
    @Expose
    private Boolean forceUpdate;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("lastVersion")
    @Expose
    private String lastVersion;

    /**
     * The integer form of the latest version is a separate key from lastVersion and is filled
     * independently of it.
     */
    @SerializedName("lastVersionToInt")
    @Expose
    private Integer lastVersionToInt;

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public Boolean getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(Boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getLastVersionToInt() {
        return lastVersionToInt;
    }

    public void setLastVersionToInt(Integer lastVersionToInt) {
        this.lastVersionToInt = lastVersionToInt;
    }
}
