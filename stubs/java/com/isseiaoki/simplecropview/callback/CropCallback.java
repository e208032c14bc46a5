// Stand-in for SimpleCropView's CropCallback (com.isseiaoki.simplecropview.callback), which no
// package registry serves here. CropImageView.startCrop hands it the cropped picture on the main
// thread.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {

    void onSuccess(Bitmap cropped);

    void onError();
}
