package br.stella.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import br.stella.stella.R;

import com.squareup.picasso.Picasso;

import java.io.IOException;

/**
 * Downloads the image at the first URL off the main thread and delivers the Bitmap on the main
 * thread. When it cannot be downloaded or decoded, a toast says so and the listener is not called.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

    private Context context;
    private OnDownloadImageTaskListener onDownloadImageTaskListener;

    public DownloadImageTask(Context context, OnDownloadImageTaskListener onDownloadImageTaskListener) {
        super();
        this.context = context;
        this.onDownloadImageTaskListener = onDownloadImageTaskListener;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            // Picasso, which the app already loads images with, downloads and decodes it here.
            return Picasso.with(context).load(urls[0]).get();
        } catch (IOException e) {
            Log.e("DownloadImageTask", "Cannot download " + urls[0], e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        if (bitmap == null) {
            Toast.makeText(context, context.getString(R.string.error_load_image), Toast.LENGTH_SHORT).show();
        } else if (onDownloadImageTaskListener != null) {
            onDownloadImageTaskListener.onResultDownloadImageTask(bitmap);
        }
    }

    public interface OnDownloadImageTaskListener {
        public void onResultDownloadImageTask(Bitmap bitmap);
    }
}
