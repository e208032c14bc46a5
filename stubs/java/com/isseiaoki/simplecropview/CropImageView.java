// Stand-in for SimpleCropView's CropImageView (com.isseiaoki.simplecropview), which no package
// registry serves here. A small working replacement: an ImageView (so Picasso can load into it)
// that loads a picture from a Uri, shows it, crops the largest centred square of what it shows
// and writes that crop as JPEG to a Uri. Decoding and writing run off the main thread; the
// callbacks are called on the main thread. There is no crop frame the user can move.
package com.isseiaoki.simplecropview;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    private static final String TAG = "CropImageView";
    /**
     * Pictures are decoded at the largest power-of-two reduction that keeps both sides within
     * this size, so that a full camera photo fits in memory.
     */
    private static final int MAX_SIDE = 2048;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Decodes the picture at sourceUri (file or content Uri) and shows it. onError when it cannot
     * be read or decoded.
     */
    public void startLoad(final Uri sourceUri, final LoadCallback loadCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(sourceUri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            setImageBitmap(bitmap);
                            loadCallback.onSuccess();
                        } else {
                            loadCallback.onError();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Crops what the view shows. cropCallback gets the crop, or onError when nothing is shown;
     * then the crop is written to saveUri and saveCallback gets that Uri, or onError when it
     * cannot be written.
     */
    public void startCrop(final Uri saveUri, CropCallback cropCallback, final SaveCallback saveCallback) {
        final Bitmap cropped = cropCentreSquare();
        if (cropped == null) {
            cropCallback.onError();
            return;
        }
        cropCallback.onSuccess(cropped);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean saved = save(cropped, saveUri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            saveCallback.onSuccess(saveUri);
                        } else {
                            saveCallback.onError();
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap decode(Uri uri) {
        ContentResolver contentResolver = getContext().getContentResolver();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decodeStream(contentResolver, uri, options);

            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return decodeStream(contentResolver, uri, options);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Cannot load " + uri, e);
            return null;
        }
    }

    private static Bitmap decodeStream(ContentResolver contentResolver, Uri uri, BitmapFactory.Options options)
            throws IOException {
        InputStream inputStream = contentResolver.openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            inputStream.close();
        }
    }

    /**
     * The largest centred square of the shown picture, or null when the view shows none.
     */
    private Bitmap cropCentreSquare() {
        Drawable drawable = getDrawable();
        // Both startLoad and Picasso show a BitmapDrawable.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return null;
        }

        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        int side = Math.min(source.getWidth(), source.getHeight());
        return Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
    }

    private boolean save(Bitmap bitmap, Uri uri) {
        try {
            // A file Uri, as the app gives, is written directly; any other through the resolver.
            OutputStream outputStream = ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                    ? new FileOutputStream(uri.getPath())
                    : getContext().getContentResolver().openOutputStream(uri);
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            } finally {
                outputStream.close();
            }
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Cannot save the crop to " + uri, e);
            return false;
        }
    }
}
