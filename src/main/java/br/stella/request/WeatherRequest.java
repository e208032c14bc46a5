/*
 * Fetches weather for a coordinate pair with Ion and hands the parsed Weather, or an error signal,
 * to OnWeatherListener. get cancels any earlier request kept in responseFuture and fills the
 * EndPoint.WEATHER format string with the coordinates. The callback then picks either the success
 * method or the error method.
 */
package br.stella.request;

import android.content.Context;

import br.stella.model.Weather;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

public class WeatherRequest {

    private Context context;
    private Future<Response<Weather>> responseFuture;
    private OnWeatherListener onWeatherListener;
    /**
     * Holds the last formatted URL; it is rebuilt on every get call.
     */
    private String endPoint;

    public WeatherRequest(Context context, OnWeatherListener onWeatherListener) {
        this.context = context;
        this.onWeatherListener = onWeatherListener;
    }

    public void get(String latitude, String longitude) {
        // Cancelling first leaves at most one request in flight per instance.
        if (responseFuture != null) {
            responseFuture.cancel();
        }

        // Latitude and longitude are passed as strings in that order, so the template's first two
        // placeholders receive them in that order.
        endPoint = String.format(EndPoint.WEATHER,
                latitude, longitude);

        responseFuture = Ion.with(context)
            .load(endPoint)
            .as(new TypeToken<Weather>() {})
            .withResponse()
            .setCallback(new FutureCallback<Response<Weather>>() {
                @Override
                public void onCompleted(Exception e, Response<Weather> result) {
                    // An exception or a non-200 response reaches onResultErrorWeather.
                    if (e == null) {
                        if (result.getHeaders().code() == 200) {
                            onWeatherListener.onResultWeather(result.getResult());
                        } else {
                            onWeatherListener.onResultErrorWeather();
                        }
                    } else {
                        onWeatherListener.onResultErrorWeather();
                    }

                }
            });
    }

    /**
     * Each completed get calls exactly one of these two methods.
     */
    public interface OnWeatherListener {
        public void onResultWeather(Weather weather);
        public void onResultErrorWeather();
    }
}
