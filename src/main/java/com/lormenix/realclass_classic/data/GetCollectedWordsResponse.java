/*
 * Gson fills code and message and builds one GetCollectedWordsResponseResult for each entry of the
 * result array, in order; a key missing from the reply leaves its field null.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the code, message and result reply.
 */
public class GetCollectedWordsResponse {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Initialized to null, so a reply without result yields null instead of an empty list; an
     * empty JSON array yields an empty list.
     */
    @SerializedName("result")
    @Expose
    private List<GetCollectedWordsResponseResult> result = null;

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

    public List<GetCollectedWordsResponseResult> getResult() {
        return result;
    }

    public void setResult(List<GetCollectedWordsResponseResult> result) {
        this.result = result;
    }

}
