/*
 * Inspiration record with a thumbnail photo, taken from the JSON key thumb, and a list of Image
 * items, filled by Gson and Parcelable. coverId and inspirationTypeId are private with no
 * accessors, but they still travel through the Parcel. Reads and writes share one order, which
 * ends with the typed list of images.
 */
package br.stella.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Inspiration implements Parcelable {

    public int id;
    @SerializedName("cover_id")
    private int coverId;
    @SerializedName("inspiration_type_id")
    private int inspirationTypeId;
    public String text;
    public float weather;
    @SerializedName("thumb")
    public Photo photo;
    public List<Image> images;

    protected Inspiration(Parcel in) {
        id = in.readInt();
        coverId = in.readInt();
        inspirationTypeId = in.readInt();
        text = in.readString();
        weather = in.readFloat();
        photo = in.readParcelable(Photo.class.getClassLoader());
        // Each image is rebuilt through Image.CREATOR, so Image's own field order applies to every
        // element. A list written as null comes back as null.
        images = in.createTypedArrayList(Image.CREATOR);
    }

    public static final Creator<Inspiration> CREATOR = new Creator<Inspiration>() {
        @Override
        public Inspiration createFromParcel(Parcel in) {
            return new Inspiration(in);
        }

        @Override
        public Inspiration[] newArray(int size) {
            return new Inspiration[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(coverId);
        parcel.writeInt(inspirationTypeId);
        parcel.writeString(text);
        parcel.writeFloat(weather);
        parcel.writeParcelable(photo, i);
        parcel.writeTypedList(images);
    }
}
