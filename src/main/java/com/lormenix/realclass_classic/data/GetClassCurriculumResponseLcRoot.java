/*
 * Gson fills a title, two script counts and a nested list of curriculum sections, each a
 * GetClassCurriculumResponseCurriculumList, from one entry. Both counts are taken as the server
 * sends them: nothing here derives one from the other or from curriculumList, so they can disagree
 * with the list's contents.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of an lcRoots entry of the class curriculum.
 */
public class GetClassCurriculumResponseLcRoot {

    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Boxed Integer, null when the key is absent; unboxing it for arithmetic would then throw.
     */
    @SerializedName("totalScriptsCount")
    @Expose
    private Integer totalScriptsCount;
    /**
     * Also boxed and null when absent; nothing here keeps it at or below totalScriptsCount.
     */
    @SerializedName("completeScriptsCount")
    @Expose
    private Integer completeScriptsCount;
    /**
     * Null unless the entry has a curriculumList key; an empty JSON array gives an empty list, not
     * null.
     */
    @SerializedName("curriculumList")
    @Expose
    private List<GetClassCurriculumResponseCurriculumList> curriculumList = null;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getTotalScriptsCount() {
        return totalScriptsCount;
    }

    public void setTotalScriptsCount(Integer totalScriptsCount) {
        this.totalScriptsCount = totalScriptsCount;
    }

    public Integer getCompleteScriptsCount() {
        return completeScriptsCount;
    }

    public void setCompleteScriptsCount(Integer completeScriptsCount) {
        this.completeScriptsCount = completeScriptsCount;
    }

    public List<GetClassCurriculumResponseCurriculumList> getCurriculumList() {
        return curriculumList;
    }

    public void setCurriculumList(List<GetClassCurriculumResponseCurriculumList> curriculumList) {
        this.curriculumList = curriculumList;
    }

}
