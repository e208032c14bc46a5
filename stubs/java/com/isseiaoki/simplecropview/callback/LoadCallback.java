// Stand-in for SimpleCropView's LoadCallback (com.isseiaoki.simplecropview.callback), which no
// package registry serves here. CropImageView.startLoad reports to it on the main thread.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {

    void onSuccess();

    void onError();
}
