/*
 * Evaluation data without the json_response and similar-image fields, filled from JSON by Gson and
 * passed between components as a Parcelable. Profile and EvaluationPreferred keep lists of these.
 * The Parcel constructor and writeToParcel share one field order that must stay aligned.
 */
package br.stella.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EvaluationBase implements Parcelable {
    public int id;
    @SerializedName("profile_id")
    public int profileId;
    public Photo photo;
    @SerializedName("occasion_id")
    public int occasionId;
    public int weather;
    public String composition;
    public String response;
    public boolean favorited;

    /**
     * Copies every field as given; photo is stored by reference.
     */
    public EvaluationBase(int id, int profileId, Photo photo, int occasionId,
                          int weather, String composition, String response, boolean favorited) {
        this.id = id;
        this.profileId = profileId;
        this.photo = photo;
        this.occasionId = occasionId;
        this.weather = weather;
        this.composition = composition;
        this.response = response;
        this.favorited = favorited;
    }

    /**
     * Pre-creates an empty Photo, so code that fills in the photo fields needs no null check. The
     * other fields keep Java defaults: 0 for the ints, null for the strings and false for
     * favorited.
     */
    public EvaluationBase() {
        photo = new Photo();
    }


    /**
     * Reads in the write order: id, profileId, photo, occasionId, weather, composition, response,
     * favorited. Inserting a field here without inserting it at the same spot in writeToParcel
     * shifts every later value.
     */
    protected EvaluationBase(Parcel in) {
        id = in.readInt();
        profileId = in.readInt();
        photo = in.readParcelable(Photo.class.getClassLoader());
        occasionId = in.readInt();
        weather = in.readInt();
        composition = in.readString();
        response = in.readString();
        // The byte written as 1 or 0 becomes true for any non-zero value.
        favorited = in.readByte() != 0;
    }

    public static final Creator<EvaluationBase> CREATOR = new Creator<EvaluationBase>() {
        @Override
        public EvaluationBase createFromParcel(Parcel in) {
            return new EvaluationBase(in);
        }

        @Override
        public EvaluationBase[] newArray(int size) {
            return new EvaluationBase[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(profileId);
        // A null photo is written as a null marker, so it comes back as null rather than as an
        // empty Photo.
        parcel.writeParcelable(photo, i);
        parcel.writeInt(occasionId);
        parcel.writeInt(weather);
        parcel.writeString(composition);
        parcel.writeString(response);
        parcel.writeByte((byte) (favorited ? 1 : 0));
    }
}
