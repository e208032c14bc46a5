// Stand-in for Fabric's Kit (io.fabric.sdk.android), which no package registry serves here: the
// type of what Fabric.with starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    protected abstract void start(Context context);
}
