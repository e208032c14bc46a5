package br.stella.request;

public class EndPoint {

    public static final String BASE_URL = "https://api.app-backend.example";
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
    public static final String BASE_AVATAR_URL = "https://avatars.app-storage.example";
    public static final String WEATHER = "https://api.openweathermap.org/data/2.5/weather?lat=%s&lon=%s&units=metric&APPID=YOUR_OPENWEATHERMAP_APP_ID";
}
