/*
 * Image record filled from JSON by Gson, holding a nested Photo and descriptive strings. It is
 * passed between components as a Parcelable. The Parcel constructor and writeToParcel share one
 * field order. The page field is not part of that order.
 */
package br.stella.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Image implements Parcelable {
    public int id;
    public Photo photo;
    public String style;
    @SerializedName("corpse_type")
    public String corpseType;
    @SerializedName("skin_color")
    public String skinColor;
    public String tags;
    public float weather;
    @SerializedName("image_type_id")
    public int imageTypeId;
    @SerializedName("sponsor_id")
    public int sponsorId;
    /**
     * page is never parceled. Its initializer gives 0 to instances built by any constructor here,
     * including unparceled ones.
     */
    public int page = 0;
    public boolean favorited;

    protected Image(Parcel in) {
        id = in.readInt();
        photo = in.readParcelable(Photo.class.getClassLoader());
        style = in.readString();
        corpseType = in.readString();
        skinColor = in.readString();
        tags = in.readString();
        // weather is a float, read with readFloat to match writeFloat in writeToParcel.
        weather = in.readFloat();
        imageTypeId = in.readInt();
        sponsorId = in.readInt();
        favorited = in.readByte() != 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    /**
     * Pre-creates an empty Photo so photo is non-null. The other fields keep defaults: 0, null or
     * false.
     */
    public Image() {
        this.photo = new Photo();
    }

    /**
     * Sets only id, photo and weather. The strings stay null, imageTypeId and sponsorId stay 0,
     * and favorited stays false.
     */
    public Image(int id,Photo photo, float weather) {
        this.id = id;
        this.photo = photo;
        this.weather = weather;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeParcelable(photo, i);
        parcel.writeString(style);
        parcel.writeString(corpseType);
        parcel.writeString(skinColor);
        parcel.writeString(tags);
        parcel.writeFloat(weather);
        parcel.writeInt(imageTypeId);
        parcel.writeInt(sponsorId);
        parcel.writeByte((byte) (favorited ? 1 : 0));
    }
}
