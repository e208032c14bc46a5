/*
 * Graded evaluation text with a title and a list of integer ids read from the JSON key similar. It
 * is Parcelable for passing between components.
 */
package br.stella.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EvaluationResponse implements Parcelable{
    public int grade;
    public String text;
    public String title;
    @SerializedName("similar")
    public ArrayList<Integer> similar;

    /**
     * Creates an empty instance: grade starts at 0, and the strings and the list start as null.
     */
    public EvaluationResponse() {
    }

    /**
     * Only grade, text and title cross a Parcel. The similar list is neither written nor read, so
     * it is null after unparceling.
     */
    protected EvaluationResponse(Parcel in) {
        grade = in.readInt();
        text = in.readString();
        title = in.readString();
    }

    public static final Creator<EvaluationResponse> CREATOR = new Creator<EvaluationResponse>() {
        @Override
        public EvaluationResponse createFromParcel(Parcel in) {
            return new EvaluationResponse(in);
        }

        @Override
        public EvaluationResponse[] newArray(int size) {
            return new EvaluationResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(grade);
        parcel.writeString(text);
        parcel.writeString(title);
    }
}
