/*
 * Writes a byte array to a timestamped JPEG file in the public Pictures directory off the main
 * thread, then asks the media scanner to index it. doInBackground passes the first argument to
 * saveImageEvaluation. That method gets a path from getOutputMediaFile, writes the bytes and
 * starts the scan. onPostExecute then delivers the File, or null when the folder could not be
 * made, to the listener on the main thread.
 */
package br.stella.task;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveImageTask extends AsyncTask<byte[], Void, File> {

    private Context context;
    private OnSaveImageTask onSaveImageTask;

    public SaveImageTask(Context context, OnSaveImageTask onSaveImageTask) {
        super();
        this.context = context;
        this.onSaveImageTask = onSaveImageTask;
    }

    @Override
    protected File doInBackground(byte[]... params) {
        // Only the first array is written; any further arguments are ignored.
        return saveImageEvaluation(params[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);

        // A null listener is allowed; the file is then saved without any notice.
        if (onSaveImageTask != null) {
            onSaveImageTask.onResultSaveImageTask(file);
        }
    }

    @Nullable
    private File saveImageEvaluation(byte[] data) {
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            return null;
        }

        if (!pictureFile.exists()) {
            pictureFile.mkdirs();
        }

        if (pictureFile.exists()){
            pictureFile.delete();
        }

        // try-with-resources closes the stream even when write throws.
        try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
            fos.write(data);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The scan callback is empty, so the task does not wait for indexing before returning.
            MediaScannerConnection.scanFile(context,
                    new String[]{pictureFile.toString()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {
        }

        return pictureFile;
    }

    @Nullable
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Stella/MeuLook");

        File mediaFile;
        // Null is returned only when the folder is absent and cannot be created.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        } else {
            // Names have one-second resolution: the pattern gives 15 characters plus ".jpg", so
            // two saves in the same second map to the same path.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + timeStamp + ".jpg");
        }

        return mediaFile;
    }

    public interface OnSaveImageTask {
        public void onResultSaveImageTask(File file);
    }

}
