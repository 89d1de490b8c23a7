/*
 * Here result is a JSON array: Gson reads the List's element type from the field's generic
 * signature and builds one UserDevice per entry, so an empty array gives an empty list and a
 * missing key leaves the field null.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the code, message and result reply.
 */
public class GetUserDeviceResponse {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * The explicit null initializer matters only before parsing; Gson overwrites it when result is
     * present and leaves it null when the key is absent.
     */
    @SerializedName("result")
    @Expose
    private List<UserDevice> result = null;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<UserDevice> getResult() {
        return result;
    }

    public void setResult(List<UserDevice> result) {
        this.result = result;
    }

}
