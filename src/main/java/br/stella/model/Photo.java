/*
 * Parcelable image reference with the full-size URL and a thumbnail URL. Thumb is not Parcelable,
 * so its single field is flattened into Photo's parcel and rebuilt in the Parcel constructor.
 */
package br.stella.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * JSON {"url": "...", "thumb": {"url": "..."}}. Parcel order is url, thumb.url; thumb is never
 * null after the no-argument or Parcel constructor.
 */
public class Photo implements Parcelable {
    public String url;
    public Thumb thumb;

    public Photo() {
        thumb = new Thumb();
    }

    protected Photo(Parcel in) {
        url = in.readString();
        thumb = new Thumb();
        thumb.url = in.readString();
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        // A null thumb is written as a null URL; reading it back yields a Thumb whose url is null,
        // not a null thumb.
        parcel.writeString(thumb != null ? thumb.url : null);
    }

    public static class Thumb {
        public String url;
    }
}
