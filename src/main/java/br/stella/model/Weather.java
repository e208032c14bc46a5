package br.stella.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The weather service's answer: {"name", "main": {"temp"}, "weather": [{"id", "icon"}]}. Parcel
 * order is city, whether weatherMain is present, its temperature, climate.
 */
public class Weather implements Parcelable {
    @SerializedName("name")
    public String city;
    @SerializedName("main")
    public WeatherMain weatherMain;
    @SerializedName("weather")
    public ArrayList<Climate> climate;

    protected Weather(Parcel in) {
        city = in.readString();
        if (in.readByte() != 0) {
            weatherMain = new WeatherMain();
            weatherMain.temperature = in.readFloat();
        }
        // A null list round-trips as null, not as an empty list.
        climate = in.createTypedArrayList(Climate.CREATOR);
    }

    public static final Creator<Weather> CREATOR = new Creator<Weather>() {
        @Override
        public Weather createFromParcel(Parcel in) {
            return new Weather(in);
        }

        @Override
        public Weather[] newArray(int size) {
            return new Weather[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(city);
        parcel.writeByte((byte) (weatherMain != null ? 1 : 0));
        if (weatherMain != null) {
            parcel.writeFloat(weatherMain.temperature);
        }
        parcel.writeTypedList(climate);
    }

    public static class WeatherMain {
        /**
         * Degrees Celsius, as the request asks for metric units.
         */
        @SerializedName("temp")
        public float temperature;
    }
}
