// Stand-in for Crashlytics (com.crashlytics.android), a crash reporting service that no package
// registry serves here. Started through Fabric.with, it reports crashes nowhere and only logs that
// it started.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    @Override
    protected void start(Context context) {
        Log.i("Crashlytics", "Crashlytics started for " + context.getPackageName());
    }
}
