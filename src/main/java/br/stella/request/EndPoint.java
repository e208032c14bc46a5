package br.stella.request;

public class EndPoint {

    /**
     * The hosts below are read from the Java system properties stella.api, stella.photos and
     * stella.weather when set (e.g. to the stand-ins in stubs/ on this machine).
     */
    public static final String BASE_URL = System.getProperty("stella.api", "https://api.app-backend.example");
    public static final String DAILY_INSPIRATION = BASE_URL + "/api/daily_inspiration";
    public static final String PROFILE = BASE_URL + "/api/profiles";
    public static final String POST_TOKEN = BASE_URL + "/api/tokens";
    /**
     * Ends in "number=" so the caller appends the count directly and adds any further parameters
     * with "&".
     */
    public static final String INSPIRATIONS = BASE_URL + "/api/inspirations?number=";
    public static final String EVALUATION = BASE_URL + "/api/evaluations";
    /**
     * Templates holding %d or %s are filled with String.format. For example, id 42 gives
     * .../api/evaluations/42.
     */
    public static final String EVALUATION_FAVORITE = BASE_URL + "/api/evaluations/%d";
    public static final String INSPIRATION = BASE_URL + "/api/inspirations/%d";
    public static final String PREFERRED_EVALUATION = BASE_URL + "/api/preferred_evaluations";
    public static final String INSPIRATION_FAVORITE = BASE_URL + "/api/images/%d";
    public static final String INSPIRATIONS_FILTER = BASE_URL + "/api/images?%s";
    /** Host of the photo paths that the server returns (photo.url, thumb.url, similar image url). */
    public static final String BASE_AVATAR_URL = System.getProperty("stella.photos", "https://avatars.app-storage.example");
    public static final String WEATHER = System.getProperty("stella.weather", "https://api.openweathermap.org") + "/data/2.5/weather?lat=%s&lon=%s&units=metric&APPID=YOUR_OPENWEATHERMAP_APP_ID";
}
