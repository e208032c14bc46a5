/*
 * User profile filled from JSON by Gson, Parcelable for passing between components, and kept as
 * one shared instance. getInstance lazily creates a default profile with an empty Photo and empty
 * image and evaluation lists. setNewProfile swaps in another instance, for example one rebuilt
 * from a Parcel. characteristicsPercentCompleted scores how many of four traits are filled. Parcel
 * reads and writes share one field order.
 */
package br.stella.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Profile implements Parcelable {

    public int id;
    @SerializedName("user_id")
    public int userId;
    @SerializedName("avatar")
    public Photo photo;
    public String name;
    public int age;
    @SerializedName("skin_color")
    public String skinColor;
    @SerializedName("corpse_type")
    public String corpseType;
    @SerializedName("style")
    public String styles;
    @SerializedName("private")
    public boolean isPrivate;
    public String cep;
    public String city;
    public String email;
    public ArrayList<Image> images;
    public ArrayList<EvaluationBase> evaluations;

    /**
     * Backing field for the shared instance; it stays null until getInstance or setNewProfile sets
     * it.
     */
    private static Profile profile = null;

    /**
     * getInstance calls this to build the shared default profile, with a non-null photo and
     * non-null lists.
     */
    private Profile() {
        photo = new Photo();
        images = new ArrayList<>();
        evaluations = new ArrayList<>();
    }

    protected Profile(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        photo = in.readParcelable(Photo.class.getClassLoader());
        name = in.readString();
        age = in.readInt();
        skinColor = in.readString();
        corpseType = in.readString();
        styles = in.readString();
        isPrivate = in.readByte() != 0;
        cep = in.readString();
        city = in.readString();
        email = in.readString();
        // The lists are rebuilt through Image.CREATOR and EvaluationBase.CREATOR, matching the two
        // writeTypedList calls at the end of writeToParcel.
        images = in.createTypedArrayList(Image.CREATOR);
        evaluations = in.createTypedArrayList(EvaluationBase.CREATOR);
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    public static Profile getInstance() {
        if (profile == null)
            profile = new Profile();
        return profile;
    }

    /**
     * Replaces the shared instance. Passing null makes the next getInstance call build a fresh
     * default profile.
     */
    public static void setNewProfile(Profile newProfile) {
        profile = newProfile;
    }

    /**
     * Counts filled traits: age non-zero, and corpseType, skinColor and styles non-empty according
     * to TextUtils.isEmpty, which treats null and "" alike. For example, age 30 with skinColor set
     * and the rest empty gives count 2, and 2 * 100 / 4 = 50.
     */
    public int characteristicsPercentCompleted() {
        int count = 0, total = 4;

        if (age != 0)
            count++;
        if (!TextUtils.isEmpty(corpseType))
            count++;
        if (!TextUtils.isEmpty(skinColor))
            count++;
        if (!TextUtils.isEmpty(styles))
            count++;

        // Multiplying before dividing gives 0, 25, 50, 75 or 100. Dividing count by total first
        // would yield 0 for any count below 4.
        return count * 100 / total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeParcelable(photo, flags);
        dest.writeString(name);
        dest.writeInt(age);
        dest.writeString(skinColor);
        dest.writeString(corpseType);
        dest.writeString(styles);
        // isPrivate is stored as one byte, 1 or 0, and read back as true for any non-zero value.
        dest.writeByte((byte) (isPrivate ? 1 : 0));
        dest.writeString(cep);
        dest.writeString(city);
        dest.writeString(email);
        dest.writeTypedList(images);
        dest.writeTypedList(evaluations);
    }
}
