/*
 * Parcelable record of a similar look, so lists of them can be passed in Intents or Bundles. The
 * only constructor shown reads a Parcel, and its reads mirror writeToParcel field for field.
 */
package br.stella.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A look like the evaluated one: JSON {"id", "url", "favorited"}. Parcel order is id, url,
 * favorited.
 */
public class SimilarImage implements Parcelable {
    public int id;
    public String url;
    public boolean favorited;

    protected SimilarImage(Parcel in) {
        id = in.readInt();
        url = in.readString();
        favorited = in.readByte() != 0;
    }

    public static final Creator<SimilarImage> CREATOR = new Creator<SimilarImage>() {
        @Override
        public SimilarImage createFromParcel(Parcel in) {
            return new SimilarImage(in);
        }

        @Override
        public SimilarImage[] newArray(int size) {
            return new SimilarImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(url);
        // The boolean travels as a byte: true writes 1, and the read turns any non-zero byte back
        // into true.
        parcel.writeByte((byte) (favorited ? 1 : 0));
    }
}
