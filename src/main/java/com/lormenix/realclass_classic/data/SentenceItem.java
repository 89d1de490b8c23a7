/*
 * Holds four strings and implements Parcelable so an instance can be passed through an Android
 * Parcel. writeToParcel and readFromParcel must handle the fields in the same order (original,
 * translated, thumbUrl, description), because a Parcel is read back purely by position.
 */
package com.lormenix.realclass_classic.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SentenceItem implements Parcelable{

    String mOriginal;
    String mTranslated;
    String mDescription;
    String mThumbUrl;

    /**
     * Parameter order differs from field declaration order: thumbUrl comes third and description
     * fourth, matching the parcel order.
     */
    public SentenceItem(String original, String translated, String thumbUrl, String description) {
        mOriginal = original;
        mTranslated = translated;
        mThumbUrl = thumbUrl;
        mDescription = description;
    }



    public String getOriginal() {
        return mOriginal;
    }

    public void setOriginal(String mOriginal) {
        this.mOriginal = mOriginal;
    }

    public String getTranslated() {
        return mTranslated;
    }

    public void setTranslated(String mTranslated) {
        this.mTranslated = mTranslated;
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }

    public void setThumbUrl(String mThumUrl) {
        this.mThumbUrl = mThumUrl;
    }

    public String getDescription() { return mDescription; }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, which holds because only strings are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mOriginal);
        dest.writeString(mTranslated);
        dest.writeString(mThumbUrl);
        dest.writeString(mDescription);
    }

    public static final Parcelable.Creator<SentenceItem> CREATOR = new Parcelable.Creator<SentenceItem>() {
        @Override
        public SentenceItem createFromParcel(Parcel in) {
            // Starts from an all-null instance and lets readFromParcel fill each field.
            // writeString and readString accept null, so a null field comes back null.
            SentenceItem item = new SentenceItem(null, null, null, null);
            item.readFromParcel(in);
            return item;
        }

        @Override
        public SentenceItem[] newArray(int size) {
            return new SentenceItem[size];
        }
    };

    /**
     * A new field must be added at the same position here and in writeToParcel, or every later
     * string is read into the wrong field.
     */
    private void readFromParcel(Parcel in) {
        mOriginal = in.readString();
        mTranslated = in.readString();
        mThumbUrl = in.readString();
        mDescription = in.readString();
    }
}
