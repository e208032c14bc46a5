// Stand-in for Fabric (io.fabric.sdk.android), which no package registry serves here. It starts
// the kits it is given, as the app does at launch.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            kit.start(context.getApplicationContext());
        }
    }
}
