package br.stella.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import br.stella.util.Keys;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Sets up Fresco, the Facebook SDK and Calligraphy's default font at start, gives the one
 * analytics tracker, and keeps the token, the tour flag and the last location in
 * SharedPreferences.
 */
public class StellaApplication extends Application {

    private static final String PREFERENCES = "stella";
    private static final String AUTHORIZATION_TOKEN = "authorization_token";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Lato-Reg.ttf")
                .setFontAttrId(uk.co.chrisjenx.calligraphy.R.attr.fontPath)
                .build());
    }

    /**
     * The same tracker on every call, created on the first.
     */
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return tracker;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Null until a token is saved.
     */
    public static String getAuthorizationToken(Context context) {
        return getPreferences(context).getString(AUTHORIZATION_TOKEN, null);
    }

    public static void setAuthorizationToken(Context context, String token) {
        getPreferences(context).edit().putString(AUTHORIZATION_TOKEN, token).apply();
    }

    public static void saveLastLocation(Context context, double latitude, double longitude) {
        getPreferences(context).edit()
                .putString(LATITUDE, String.valueOf(latitude))
                .putString(LONGITUDE, String.valueOf(longitude))
                .apply();
    }

    /**
     * Always two entries, latitude then longitude, each null when no location was saved.
     */
    public static ArrayList<String> getLastLocation(Context context) {
        SharedPreferences preferences = getPreferences(context);
        ArrayList<String> coordinates = new ArrayList<>();
        coordinates.add(preferences.getString(LATITUDE, null));
        coordinates.add(preferences.getString(LONGITUDE, null));
        return coordinates;
    }

    public static boolean getDoneTour(Context context) {
        return getPreferences(context).getBoolean(Keys.TOUR, false);
    }

    public static void saveDoneTour(Context context) {
        getPreferences(context).edit().putBoolean(Keys.TOUR, true).apply();
    }

    /**
     * Writes the bitmap as JPEG to a new file in the shared Pictures/Stella folder, so that the
     * app a share opens can read it, and returns the file; null when it cannot be written.
     */
    public static File saveImage(Context context, Bitmap bitmap) {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Stella");
        if (!directory.exists() && !directory.mkdirs()) {
            // Where the shared folder cannot be written, the app's own pictures folder is used.
            directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (directory == null) {
                Log.e("StellaApplication", "No folder to save the image in");
                return null;
            }
        }

        try {
            File file = File.createTempFile("stella", ".jpg", directory);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            } finally {
                fileOutputStream.close();
            }
            return file;
        } catch (IOException e) {
            Log.e("StellaApplication", "Cannot save the image", e);
            return null;
        }
    }
}
