/*
 * Gson fills title and medias by their JSON names; medias becomes a List of Media built element by
 * element, and both fields stay null if the season entry lacks those keys.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a mediaSeasons entry of the repeat reply.
 */
public class MediaSeason {

    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Null until parsed and still null if medias is missing; an empty JSON array gives an empty
     * list instead.
     */
    @SerializedName("medias")
    @Expose
    private List<Media> medias = null;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Media> getMedias() {
        return medias;
    }

    public void setMedias(List<Media> medias) {
        this.medias = medias;
    }

}
