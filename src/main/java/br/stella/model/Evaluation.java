/*
 * Evaluation result that Gson fills from JSON, with SerializedName mapping keys such as
 * profile_id, json_response and similar_images onto fields. It is also a Parcelable, so it can be
 * passed between Android components. The Parcel constructor reads fields in exactly the order that
 * writeToParcel writes them. The two methods must change together, or values will be read from the
 * wrong positions.
 */
package br.stella.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Evaluation implements Parcelable{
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
    @SerializedName("json_response")
    public EvaluationResponse evaluationResponse;
    @SerializedName("similar_images")
    public ArrayList<SimilarImage> similarImages;

    protected Evaluation(Parcel in) {
        id = in.readInt();
        profileId = in.readInt();
        photo = in.readParcelable(Photo.class.getClassLoader());
        occasionId = in.readInt();
        weather = in.readInt();
        composition = in.readString();
        response = in.readString();
        // The boolean travels as one byte. It is written as 1 or 0, and any non-zero byte reads
        // back as true.
        favorited = in.readByte() != 0;
        evaluationResponse = in.readParcelable(EvaluationResponse.class.getClassLoader());
        // Pairs with writeTypedList at the end of writeToParcel. Each element is rebuilt through
        // SimilarImage.CREATOR, and a list written as null comes back as null.
        similarImages = in.createTypedArrayList(SimilarImage.CREATOR);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(profileId);
        // writeParcelable stores the nested object's class marker, which lets readParcelable
        // rebuild it with Photo's class loader. A null photo round-trips as null.
        dest.writeParcelable(photo, flags);
        dest.writeInt(occasionId);
        dest.writeInt(weather);
        dest.writeString(composition);
        dest.writeString(response);
        dest.writeByte((byte) (favorited ? 1 : 0));
        dest.writeParcelable(evaluationResponse, flags);
        dest.writeTypedList(similarImages);
    }

    public static final Creator<Evaluation> CREATOR = new Creator<Evaluation>() {
        @Override
        public Evaluation createFromParcel(Parcel in) {
            return new Evaluation(in);
        }

        @Override
        public Evaluation[] newArray(int size) {
            return new Evaluation[size];
        }
    };
}
