/*
 * Carries one response's media id, teacher lecture id, a nested Step1Teacher object and a list of
 * CurriculumScript entries, all filled by Gson from matching JSON keys. A missing key leaves its
 * field null, teacher included, so getTeacher() can return null.
 */
package com.lormenix.realclass_classic.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetStep1MediaResponseResult {
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("teacherLectureId")
    @Expose
    private Integer teacherLectureId;
    @SerializedName("teacher")
    @Expose
    private Step1Teacher teacher;
    /**
     * Stored and returned as the list itself; an empty JSON array gives an empty list, and an
     * absent key gives null.
     */
    @SerializedName("curriculumScripts")
    @Expose
    private List<CurriculumScript> curriculumScripts = null;

    public Integer getMediaId() {
        return mediaId;
    }

    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    public Integer getTeacherLectureId() {
        return teacherLectureId;
    }

    public void setTeacherLectureId(Integer teacherLectureId) {
        this.teacherLectureId = teacherLectureId;
    }

    public Step1Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Step1Teacher teacher) {
        this.teacher = teacher;
    }

    public List<CurriculumScript> getCurriculumScripts() {
        return curriculumScripts;
    }

    public void setCurriculumScripts(List<CurriculumScript> curriculumScripts) {
        this.curriculumScripts = curriculumScripts;
    }
}
