/*
 * Pairs a class id and a hidden flag with a list of per-lecture studied flags. All three are set
 * by the constructor and can be replaced through setters.
 */
package com.lormenix.realclass_classic.data;

import java.util.List;

public class PersonalClassInfo {

    /**
     * The fields are package-private, so classes in this package can bypass the setters. The list
     * reference is stored and returned as is, so a change made through it is seen by every holder.
     */
    List<Boolean> mIsStudiedLectures;
    int mClassId;
    boolean mIsHidden;

    public PersonalClassInfo(List<Boolean> isStudiedLectures, int classId, boolean isHidden) {
        this.mIsStudiedLectures = isStudiedLectures;
        this.mClassId = classId;
        this.mIsHidden = isHidden;
    }

    public List<Boolean> getIsStudiedLectures() {
        return mIsStudiedLectures;
    }

    public void setIsStudiedLectures(List<Boolean> isStudiedLectures) {
        this.mIsStudiedLectures = isStudiedLectures;
    }

    public int getClassId() {
        return mClassId;
    }

    public void setClassId(int classId) {
        this.mClassId = classId;
    }

    public boolean isHidden() {
        return mIsHidden;
    }

    public void setIsHidden(boolean isHidden) {
        this.mIsHidden = isHidden;
    }
}
