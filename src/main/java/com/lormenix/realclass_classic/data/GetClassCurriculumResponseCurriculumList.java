/*
 * Gson fills title, totalCount and the lcScripts list from one JSON entry; the getter returns the
 * stored list itself, so changes made through it also change this object.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a curriculumList entry of a curriculum root.
 */
public class GetClassCurriculumResponseCurriculumList {

    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Boxed Integer, null when the key is missing; unboxing it then throws. Nothing here checks it
     * against lcScripts.
     */
    @SerializedName("totalCount")
    @Expose
    private Integer totalCount;
    /**
     * Starts null, and Gson replaces it only when lcScripts appears in the entry, so a missing key
     * gives null, not an empty list; an empty JSON array gives an empty list.
     */
    @SerializedName("lcScripts")
    @Expose
    private List<GetClassCurriculumResponseLcScript> lcScripts = null;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public List<GetClassCurriculumResponseLcScript> getLcScripts() {
        return lcScripts;
    }

    public void setLcScripts(List<GetClassCurriculumResponseLcScript> lcScripts) {
        this.lcScripts = lcScripts;
    }

}
