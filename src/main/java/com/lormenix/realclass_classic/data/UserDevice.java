/*
 * Gson builds one instance per element of a device list, filling each field from its JSON name; a
 * key missing from an element leaves that field null, including created, whose reader unboxes it.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a device registered to the user. created is in milliseconds and is unboxed by
 * its reader.
 */
public class UserDevice {

    /**
     * Textual device identifier straight from the reply; null if the element has no udid key.
     */
    @SerializedName("udid")
    @Expose
    private String udid;
    @SerializedName("device")
    @Expose
    private String device;
    @SerializedName("deviceType")
    @Expose
    private String deviceType;
    @SerializedName("osType")
    @Expose
    private String osType;
    /**
     * Boxed Long, so a missing or JSON null created parses to null rather than 0, and unboxing
     * that null throws NullPointerException.
     */
    @SerializedName("created")
    @Expose
    private Long created;

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

}
