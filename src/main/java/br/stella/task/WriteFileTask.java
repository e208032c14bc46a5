/*
 * Runs StellaApplication.saveImage for one Bitmap on a background thread and passes the returned
 * File to a listener on the main thread. ShareImageSocial uses it between downloading an image and
 * opening the share chooser.
 */
package br.stella.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import br.stella.application.StellaApplication;

import java.io.File;

public class WriteFileTask extends AsyncTask<Bitmap, Void, File>{

    private Context context;
    private OnWriteFileTaskListener onWriteFileTaskListener;

    public WriteFileTask(Context context, OnWriteFileTaskListener onWriteFileTaskListener) {
        super();
        this.context = context;
        this.onWriteFileTaskListener = onWriteFileTaskListener;
    }

    @Override
    protected File doInBackground(Bitmap... bit) {
        // Only the first bitmap is used.
        return StellaApplication.saveImage(context, bit[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);

        // Skipped when no listener was given.
        if (onWriteFileTaskListener != null) {
            onWriteFileTaskListener.onResultWriteFileTask(file);
        }
    }

    public interface OnWriteFileTaskListener {
        public void onResultWriteFileTask(File file);
    }

}
