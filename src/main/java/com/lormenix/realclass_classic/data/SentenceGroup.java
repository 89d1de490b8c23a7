/*
 * Plain holder built in code rather than by Gson, grouping a title, two expression counts and a
 * list of SentenceItem objects. The constructor and setters just store what they are given.
 */
package com.lormenix.realclass_classic.data;

import java.util.List;

public class SentenceGroup {

    String mTitle;
    /**
     * The two counts are independent ints that nothing checks against each other or against the
     * list size, so a caller can set studied above total.
     */
    int mTotalExpressions;
    int mStudiedExpressions;
    List<SentenceItem> mSentenceItems;

    public SentenceGroup(String title, int totalExpressions, int studiedExpressions, List<SentenceItem> sentenceItems) {
        mTitle = title;
        mTotalExpressions = totalExpressions;
        mStudiedExpressions = studiedExpressions;
        mSentenceItems = sentenceItems;

    }


    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getTotalExpressions() {
        return mTotalExpressions;
    }

    public void setTotalExpressions(int mTotalExpressions) {
        this.mTotalExpressions = mTotalExpressions;
    }

    public int getStudiedExpressions() {
        return mStudiedExpressions;
    }

    public void setStudiedExpressions(int mStudiedExpressions) {
        this.mStudiedExpressions = mStudiedExpressions;
    }

    /**
     * Returns the same list stored by the constructor or setLectureItems, not a copy.
     */
    public List<SentenceItem> getLectureItems() {
        return mSentenceItems;
    }

    public void setLectureItems(List<SentenceItem> mSentenceItems) {
        this.mSentenceItems = mSentenceItems;
    }

}
