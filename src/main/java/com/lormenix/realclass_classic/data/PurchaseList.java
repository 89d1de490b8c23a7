package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a purchaseList entry of the user info. leftSeconds is unboxed by its reader.
 */
public class PurchaseList {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("leftSeconds")
    @Expose
    private Long leftSeconds;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getLeftSeconds() {
        return leftSeconds;
    }

    public void setLeftSeconds(Long leftSeconds) {
        this.leftSeconds = leftSeconds;
    }

}
