/*
 * Collects string tag constants, each with a distinct value. Several values differ from their
 * names: NAVIGATION_PROFILE_TO_LOGIN is "navigation_profile", and HOME_TO_FILTER_INSPIRATION is
 * "filter_inspiration".
 */
package br.stella.util;

public class Tags {

    public static final String DIALOG_LOAD = "dialog_load";
    public static final String ALERT_LIST_TIPS = "alert_list_tips";
    public static final String ALERT_LOGOUT = "alert_logout";
    public static final String DIALOG_FRAMING_PHOTO = "dialog_framing_photo";
    public static final String ALERT_NO_PERMISSIONS = "alert_no_permissions";
    public static final String ALERT_ERROR_PROFILE = "alert_error_profile";
    public static final String ALERT_LIST_INSPIRATIONS = "alert_list_inspirations";
    public static final String ALERT_ERROR_FIND_INSPIRATIONS = "alert_error_find_inspirations";
    public static final String ALERT_ERROR_EVALUATION_LOOK = "alert_error_evaluation_look";
    public static final String ALERT_CHARACTERISTICS_NOT_COMPLETED = "alert_characteristics_not_completed";

    public static final String ALERT_ERROR_AVATAR = "alert_error_avatar";
    public static final String ALERT_ERROR_LOGIN = "alert_error_login";

    /**
     * Each NAVIGATION_*_TO_LOGIN value drops the "_to_login" ending that its name carries.
     */
    public static final String NAVIGATION_PROFILE_TO_LOGIN = "navigation_profile";
    public static final String LOGIN_TO_REGISTERED_HOME_CAMERA = "login_to_registered_home_camera";
    /**
     * The value contains an extra "home" that the name lacks:
     * "login_to_registered_home_menu_profile".
     */
    public static final String LOGIN_TO_REGISTERED_MENU_PROFILE = "login_to_registered_home_menu_profile";
    public static final String NAVIGATION_MY_LOOK_TO_LOGIN = "navigation_my_look";
    public static final String NAVIGATION_INSPIRATIONS_TO_LOGIN = "navigation_inspirations";
    public static final String NAVIGATION_INSPIRATIONS_TIPS_TO_LOGIN = "navigation_inspirations_tips";
    /**
     * "filter_inspiration" is singular and differs by one letter from Keys.FILTER_INSPIRATIONS,
     * which is "filter_inspirations".
     */
    public static final String HOME_TO_FILTER_INSPIRATION = "filter_inspiration";

    public static final String PROFILE_TO_EDIT = "profile_to_edit";
    /**
     * Only PROFILE_TO_EDIT keeps "to" in its value; the other profile values drop it.
     */
    public static final String PROFILE_TO_AGE = "profile_age";
    public static final String PROFILE_TO_STYLE = "profile_style";
    public static final String PROFILE_TO_SKIN_TONE = "profile_skin_tone";
    public static final String PROFILE_TO_PHYSICAL_TYPE = "profile_physical_type";

}
