/*
 * Gson fills code and message and turns each entry of the result array into a
 * GetMyClassResponseResult, keeping the array's order; any key the reply omits leaves its field
 * null.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the code, message and result reply.
 */
public class GetMyClassResponse {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Starts null and stays null when result is missing or JSON null, while an empty array gives
     * an empty list, so callers must check for both.
     */
    @SerializedName("result")
    @Expose
    private List<GetMyClassResponseResult> result = null;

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

    /**
     * Returns the stored list itself, so changes made through it also change this object.
     */
    public List<GetMyClassResponseResult> getResult() {
        return result;
    }

    public void setResult(List<GetMyClassResponseResult> result) {
        this.result = result;
    }

}
