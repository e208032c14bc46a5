/*
 * Fetches inspirations and images from the backend with Ion and passes the parsed results to the
 * listener interfaces declared at the end of the class. Each constructor binds one listener. Each
 * public method builds a URL from the EndPoint templates, cancels the earlier pending request of
 * its kind and starts an asynchronous call, whose callback reduces the status, the exception and
 * the body to one listener call. getDaily and getInspiration store their request in the same
 * Future field and report to the same listener, so starting either one cancels a pending call of
 * the other. patchFavorite is the only request here that sends an auth token.
 */
package br.stella.request;

import android.content.Context;
import android.text.TextUtils;

import br.stella.model.DailyInspiration;
import br.stella.model.Favorite;
import br.stella.model.Image;
import br.stella.model.Inspiration;
import br.stella.model.Inspirations;
import br.stella.model.InspirationsFilter;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CancellationException;

public class InspirationRequest {

    private Future<Response<DailyInspiration>> responseFutureDailyInspiration;
    private Future<Response<Inspirations>> responseFutureInspirations;
    private Future<Response<InspirationsFilter>> responseFutureInspirationsFilter;
    private Future<Response<Favorite>> favoriteResponseFuture;
    private Context context;
    private OnDailyInspiration onDailyInspiration;
    private OnInspirations onInspirations;
    private OnInspirationsFilter onInspirationsFilter;
    private OnFavorite onFavorite;

    /**
     * Only this listener is stored; such an instance serves getDaily and getInspiration, which
     * both report to it.
     */
    public InspirationRequest(Context context, OnDailyInspiration onDailyInspiration) {
        this.context = context;
        this.onDailyInspiration = onDailyInspiration;
    }

    public InspirationRequest(Context context, OnInspirations onInspirations) {
        this.context = context;
        this.onInspirations = onInspirations;
    }

    public InspirationRequest(Context context, OnInspirationsFilter onInspirationsFilter) {
        this.onInspirationsFilter = onInspirationsFilter;
        this.context = context;
    }

    public InspirationRequest(Context context, OnFavorite onFavorite) {
        this.context = context;
        this.onFavorite = onFavorite;
    }

    /**
     * The weather value is appended to the query without encoding, so "rain" gives
     * "/api/daily_inspiration?weather=rain". A null or empty value requests the plain endpoint.
     */
    public void getDaily(String weather) {
        if (responseFutureDailyInspiration != null)
            responseFutureDailyInspiration.cancel();

        String endPoint = EndPoint.DAILY_INSPIRATION;

        if(!TextUtils.isEmpty(weather))
            endPoint = TextUtils.concat(EndPoint.DAILY_INSPIRATION, "?weather=", weather).toString();


        responseFutureDailyInspiration = Ion.with(context)
                .load(endPoint)
                .setHeader("x-platform", "1")
                .as(new TypeToken<DailyInspiration>() {
                })
                .withResponse()
                .setCallback(new FutureCallback<Response<DailyInspiration>>() {
                    @Override
                    public void onCompleted(Exception e, Response<DailyInspiration> result) {
                        if (e == null && result.getHeaders().code() == 200) {
                            // A 200 reply still counts as no inspiration when the body or its
                            // inspiration is missing or the inspiration id is 0, so the listener
                            // gets null rather than an empty object.
                            if (result.getResult() == null || result.getResult().inspiration == null || result.getResult().inspiration.id == 0) {
                                onDailyInspiration.onResultDailyInspiration(null);
                            } else {
                                onDailyInspiration.onResultDailyInspiration(result.getResult().inspiration);
                            }
                        } else {
                            onDailyInspiration.onResultDailyInspiration(null);
                        }
                    }
                });
    }

    /**
     * origin is not sent to the server; it is returned to the listener with both success and
     * error, so callers can route the result.
     */
    public void getInspirations(int number, String text, final int origin) {

        if (responseFutureInspirations != null)
            responseFutureInspirations.cancel();

        StringBuilder endPoint = new StringBuilder();

        // number follows the "number=" that the template already ends with, and an optional text
        // filter comes after it.
        endPoint.append(EndPoint.INSPIRATIONS)
                .append(number);

        if (!TextUtils.isEmpty(text)) {
            endPoint.append("&text=");
            try {
                // The text is trimmed and form-encoded, so number 20 with " red dress " gives
                // "...inspirations?number=20&text=red+dress". If UTF-8 were unsupported, the
                // trimmed text would be appended unencoded.
                endPoint.append(URLEncoder.encode(text.trim(), "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                endPoint.append(text.trim());
            }
        }

        responseFutureInspirations = Ion.with(context)
                .load(endPoint.toString())
                .as(new TypeToken<Inspirations>() {
                })
                .withResponse()
                .setCallback(new FutureCallback<Response<Inspirations>>() {
                    @Override
                    public void onCompleted(Exception e, Response<Inspirations> result) {
                        if (e == null && result.getHeaders().code() == 200) {
                            // On a 200 reply the body's success flag chooses between the success
                            // and the error callback. A missing body reports a null error.
                            if (result.getResult() != null && result.getResult().success) {
                                onInspirations.onResultInspirations(result.getResult(), origin);
                            } else if (result.getResult() != null && !result.getResult().success) {
                                onInspirations.onResultInspirationsError(result.getResult().error, origin);
                            } else {
                                onInspirations.onResultInspirationsError(null, origin);
                            }
                        } else if (!(e instanceof CancellationException)) {
                            // On an exception the listener gets the exception's message as the
                            // error text; another status gets none. A request cancelled by the
                            // next one reports nothing.
                            onInspirations.onResultInspirationsError(e != null ? e.getMessage() : null, origin);
                        }
                    }
                });
    }

    /**
     * Reuses the daily-inspiration future and listener, so it cancels a pending getDaily. The id
     * fills the %d slot, so 7 gives "/api/inspirations/7". Unlike getDaily, a 200 reply passes the
     * body's inspiration on without checking its id.
     */
    public void getInspiration(long id) {
        if (responseFutureDailyInspiration != null)
            responseFutureDailyInspiration.cancel();

        String endPoint = String.format(EndPoint.INSPIRATION, id);

        responseFutureDailyInspiration = Ion.with(context)
                .load(endPoint)
                .as(new TypeToken<DailyInspiration>() {
                })
                .withResponse()
                .setCallback(new FutureCallback<Response<DailyInspiration>>() {
                    @Override
                    public void onCompleted(Exception e, Response<DailyInspiration> result) {
                        if (e == null && result.getHeaders().code() == 200) {
                            onDailyInspiration.onResultDailyInspiration(result.getResult().inspiration);
                        } else {
                            onDailyInspiration.onResultDailyInspiration(null);
                        }
                    }
                });
    }

    public void getInspirationsFilter(int number, int weather, int occasion) {
        if (responseFutureInspirationsFilter != null)
            responseFutureInspirationsFilter.cancel();

        // With number 10, weather 2 and occasion 0 the query becomes "number=10&weather=2".
        StringBuilder queryString = new StringBuilder();

        queryString.append("number=").append(number);

        // A value of 0 leaves the filter out of the query
        if (weather != 0) {
            queryString.append("&")
                    .append("weather=")
                    .append(weather);
        }

        if (occasion != 0) {
            queryString.append("&")
                    .append("occasions=")
                    .append(occasion);
        }

        // The query replaces the %s in the template, which already supplies the "?", giving for
        // example "/api/images?number=10&weather=2".
        String endPoint = String.format(EndPoint.INSPIRATIONS_FILTER, queryString.toString());

        responseFutureInspirationsFilter = Ion.with(context)
                .load(endPoint)
                .as(new TypeToken<InspirationsFilter>() {
                })
                .withResponse()
                .setCallback(new FutureCallback<Response<InspirationsFilter>>() {
                    @Override
                    public void onCompleted(Exception e, Response<InspirationsFilter> result) {
                        // A non-200 status, a missing body or a false success flag reports a null
                        // error. An exception reports its message.
                        if (e == null) {
                            if (result.getHeaders().code() == 200 && result.getResult() != null && result.getResult().success) {
                                onInspirationsFilter.onResultInspirationsFilter(result.getResult().images);
                            } else {
                                onInspirationsFilter.onResultInspirationsFilterError(null);
                            }
                        } else {
                            onInspirationsFilter.onResultInspirationsFilterError(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Sends a PATCH without a body, with the token, to the image's URL, so id 5 gives
     * "/api/images/5". type and position are only passed through to the listener.
     */
    public void patchFavorite(String token, int id, final int type, final int position) {

        if (favoriteResponseFuture != null)
            favoriteResponseFuture.cancel();

        String endPoint = String.format(EndPoint.INSPIRATION_FAVORITE, id);

        favoriteResponseFuture = Ion.with(context)
                .load("PATCH", endPoint)
                .setHeader("X-AUTH-TOKEN", token)
                .as(new TypeToken<Favorite>() {
                })
                .withResponse()
                .setCallback(new FutureCallback<Response<Favorite>>() {
                    @Override
                    public void onCompleted(Exception e, Response<Favorite> result) {
                        if (e == null) {
                            // Only a 200 reply reads the success flag from the body; other
                            // statuses and exceptions report false.
                            if (result.getHeaders().code() == 200) {
                                onFavorite.onResultFavorite(result.getResult().success, type, position);
                            } else {
                                onFavorite.onResultFavorite(false, type, position);
                            }
                        } else {
                            onFavorite.onResultFavorite(false, type, position);
                        }
                    }
                });
    }

    public interface OnDailyInspiration {
        void onResultDailyInspiration(Inspiration inspiration);
    }

    /**
     * The listener receives either the whole parsed page or an error text, which may be null,
     * together with the caller's origin.
     */
    public interface OnInspirations {
        void onResultInspirations(Inspirations inspirations, int origin);

        void onResultInspirationsError(String error, int origin);
    }

    public interface OnInspirationsFilter {
        void onResultInspirationsFilter(List<Image> inspirations);

        void onResultInspirationsFilterError(String error);
    }

    public interface OnFavorite {
        void onResultFavorite(boolean favoriteInspiration, int type, int position);
    }
}
