// Stand-in for SimpleCropView's SaveCallback (com.isseiaoki.simplecropview.callback), which no
// package registry serves here. CropImageView.startCrop reports to it, on the main thread, once
// the crop is written to the Uri it was given.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {

    void onSuccess(Uri uri);

    void onError();
}
