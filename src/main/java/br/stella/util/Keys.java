/*
 * Collects string key constants and four int type codes in one place. Several values differ from
 * their names, such as IMAGES_DETAIL being "images" and HOME_MESSAGE being "message". Code that
 * matches on raw strings must therefore use the values, not the names.
 */
package br.stella.util;

public class Keys {

    public static final String TOUR = "tour";
    public static final String HOME = "home";
    public static final String ABOUT = "about";
    public static final String PROFILE = "profile";
    public static final String WELCOME = "welcome";
    public static final String USER_PROFILE = "user_profile";
    public static final String ALERT_TITLE = "alert_title";
    public static final String ALERT_MESSAGE = "alert_message";
    public static final String IMAGES_DETAIL = "images";
    public static final String SIMILAR_IMAGES = "similar_images";
    /**
     * "evaluations" here and EVALUATION's "evaluation" differ by one letter, so mixing them up
     * refers to a different key.
     */
    public static final String EVALUATIONS_DETAIL = "evaluations";
    public static final String POSITION_DETAIL = "position_detail";
    public static final String AVATAR_CROPPED_URI = "avatar_cropped_uri";
    public static final String CHANGE_TO_MAIN = "change_to_main";
    public static final String FILTER_INSPIRATIONS = "filter_inspirations";

    public static final String EVALUATION = "evaluation";
    public static final String INSPIRATION_ID = "inspiration_id";
    public static final String INSPIRATION = "inspiration";

    public static final String ORIGIN = "origin";
    public static final String WEATHER = "weather";
    public static final String ANIMATION = "animation";
    public static final String FILTER_WEATHER = "filter_weather";
    public static final String FILTER_OCCASION = "filter_occasion";
    public static final String NO_CHANGE = "no_change";

    public static final String MY_IMAGES_ORIGIN = "my_images_origin";
    /**
     * The value is the singular "favorites_my_look", although the name ends in LOOKS.
     */
    public static final String FAVORITES_MY_LOOKS = "favorites_my_look";
    public static final String EFFECT_CHARACTERISTICS = "effect_characteristics";
    public static final String PROFILE_MY_LOOKS_TO_MY_IMAGES = "profile_my_looks_to_my_images";
    public static final String PROFILE_FAVORITES_TO_MY_IMAGES = "profile_favorites_to_my_images";

    /**
     * The four type codes run from 1 to 4 with no repeats, so an int comparison or a switch can
     * tell each one apart.
     */
    public static final int TYPE_DETAIL_IMAGE = 1;
    public static final int TYPE_DETAIL_EVALUATION = 2;
    public static final int TYPE_DETAIL_SIMILAR_IMAGE = 3;
    public static final int TYPE_EVALUATION = 4;

    public static final String HOME_MESSAGE = "message";
    public static final String IMAGE_MY_LOOK = "image_my_look";
    public static final String URI_MY_LOOK = "uri_my_look";
}
