/*
 * Maps a JSON object with two string arrays, "savedWords" and "mediaWords", into two lists via
 * Gson; either stays null if its key is missing.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetMyWordsResponseResult {

    /**
     * The two lists are independent; nothing here merges them or removes words found in both.
     */
    @SerializedName("savedWords")
    @Expose
    private List<String> savedWords = null;
    @SerializedName("mediaWords")
    @Expose
    private List<String> mediaWords = null;

    public List<String> getSavedWords() {
        return savedWords;
    }

    public void setSavedWords(List<String> savedWords) {
        this.savedWords = savedWords;
    }

    public List<String> getMediaWords() {
        return mediaWords;
    }

    public void setMediaWords(List<String> mediaWords) {
        this.mediaWords = mediaWords;
    }

}
