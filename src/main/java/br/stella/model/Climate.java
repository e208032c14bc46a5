package br.stella.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the weather service's "weather" list: the condition id and its icon code, which
 * ends in d for day or n for night. Parcel order is id, icon.
 */
public class Climate implements Parcelable {
    public int id;
    public String icon;

    protected Climate(Parcel in) {
        id = in.readInt();
        icon = in.readString();
    }

    public static final Creator<Climate> CREATOR = new Creator<Climate>() {
        @Override
        public Climate createFromParcel(Parcel in) {
            return new Climate(in);
        }

        @Override
        public Climate[] newArray(int size) {
            return new Climate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(icon);
    }
}
