/*
 * Gson fills nickname and thumbnail by their JSON names; either stays null when the comment's
 * worker object leaves it out, so display code must allow for a missing value.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the staff member who wrote a sentence comment.
 */
public class Worker {

    @SerializedName("nickname")
    @Expose
    private String nickname;
    /**
     * Whatever text the reply holds under thumbnail, or null when that key is absent.
     */
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

}
