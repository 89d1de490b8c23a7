/*
 * Plain in-memory record for one class entry, built through a ten-argument constructor and read
 * through getters. Unlike the Gson models beside it, it has no JSON annotations and is not
 * Parcelable. It links down to a list of SentenceGroup objects, each holding its own SentenceItem
 * list, and the constructor stores every argument, lists included, by reference.
 */
package com.lormenix.realclass_classic.data;

import com.lormenix.realclass_classic.util.Constants;

import java.util.List;

public class ShortClassInfo {

    int mId;
    String mTitle;
    String mLecturer;
    /**
     * These types come from the Constants class. This class stores whatever values are passed and
     * does not validate them.
     */
    Constants.Difficulty mDifficulty;
    List<Constants.Skill> mSkills;
    String mMediaTitle;
    String mWebLinkUrl;
    String mTitleThumbImageUrl;

    /**
     * mLectureStudied and mSentenceGroup are set separately, and nothing here ties their sizes
     * together. Code that walks both by index must check each list's length.
     */
    List<Boolean> mLectureStudied;
    List<SentenceGroup> mSentenceGroup;

    /**
     * Argument order matters because several parameters share the String type. mediaTitle,
     * weblinkUrl and titleImageUrl are assigned by position, and swapping them still compiles.
     */
    public ShortClassInfo(
            int id,
            String title,
            String lecturer,
            Constants.Difficulty difficulty,
            List<Constants.Skill> skills,
            String mediaTitle,
            String weblinkUrl,
            String titleImageUrl,
            List<Boolean> studied,
            List<SentenceGroup> sentenceGroup
    ) {
        mId = id;
        mTitle = title;
        mLecturer = lecturer;
        mDifficulty = difficulty;
        mSkills = skills;
        mMediaTitle = mediaTitle;
        mWebLinkUrl = weblinkUrl;
        mTitleThumbImageUrl = titleImageUrl;
        mLectureStudied = studied;
        mSentenceGroup = sentenceGroup;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getLecturer() {
        return mLecturer;
    }

    public void setLecturer(String mLecturer) {
        this.mLecturer = mLecturer;
    }

    public Constants.Difficulty getDifficulty() {
        return mDifficulty;
    }

    public void setDifficulty(Constants.Difficulty mDifficulty) {
        this.mDifficulty = mDifficulty;
    }

    public List<Constants.Skill> getSkills() {
        return mSkills;
    }

    public void setSkills(List<Constants.Skill> mSkills) {
        this.mSkills = mSkills;
    }

    public String getMediaTitle() {
        return mMediaTitle;
    }

    public void setMediaTitle(String mMediaTitle) {
        this.mMediaTitle = mMediaTitle;
    }

    public String getWebLinkUrl() {
        return mWebLinkUrl;
    }

    public void setWebLinkUrl(String mWeblinkUrl) {
        this.mWebLinkUrl = mWeblinkUrl;
    }

    public String getTitleThumbImageUrl() {
        return mTitleThumbImageUrl;
    }

    public void setTitleThumbImageUrl(String mTitleThumbImageUrl) {
        this.mTitleThumbImageUrl = mTitleThumbImageUrl;
    }

    public List<Boolean> getLectureStudied() {
        return mLectureStudied;
    }

    public void setLectureStudied(List<Boolean> mLectureStudied) {
        this.mLectureStudied = mLectureStudied;
    }

    public List<SentenceGroup> getSentenceGroup() {
        return mSentenceGroup;
    }

    public void setSentenceGroup(List<SentenceGroup> mSentenceGroup) {
        this.mSentenceGroup = mSentenceGroup;
    }

}
