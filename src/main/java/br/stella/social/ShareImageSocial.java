/*
 * Shares an image from a URL into another app through an ACTION_SEND chooser. shareImageLook
 * builds the intent and, if some activity can handle it, starts DownloadImageTask. The downloaded
 * Bitmap comes back to onResultDownloadImageTask, which starts WriteFileTask. The written File
 * then reaches onResultWriteFileTask, which attaches it and opens the chooser. The intent field
 * carries state across these callbacks, so shareImageLook must run before either callback.
 */
package br.stella.social;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import br.stella.stella.R;
import br.stella.task.DownloadImageTask;
import br.stella.task.WriteFileTask;
import br.stella.util.SocialEnum;

import java.io.File;
import java.util.List;

public class ShareImageSocial implements DownloadImageTask.OnDownloadImageTaskListener, WriteFileTask.OnWriteFileTaskListener{

    private Context context;
    private String typeShared;
    /**
     * Built in shareImageLook and completed in onResultWriteFileTask; it is replaced on each new
     * share.
     */
    private Intent intent;

    public ShareImageSocial(Context context, String typeShared) {
        this.context = context;
        this.typeShared = typeShared;
    }

    @Override
    public void onResultDownloadImageTask(Bitmap bitmap) {
        WriteFileTask writeFileTask = new WriteFileTask(context, this);
        writeFileTask.execute(bitmap);
    }

    public void shareImageLook(String urlImage) {
        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");

        // typeShared is checked against each SocialEnum label. Instagram and Twitter pin the
        // intent to their package, and any other value adds an email extra without a package.
        if (SocialEnum.FACEBOOK.getValor() == typeShared) {
            // No target package for Facebook; the chooser lists every matching app
        } else if (SocialEnum.INSTAGRAM.getValor() == typeShared) {
            intent.setPackage("com.instagram.android");
        } else if (SocialEnum.TWITTER.getValor() == typeShared) {
            intent.setPackage("com.twitter.android");
        } else {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "" });
        }

        // When no activity can handle the intent, nothing is downloaded and only a toast is shown.
        if (checkAppShareInstalled()) {
            DownloadImageTask downloadImageTask = new DownloadImageTask(context, this);
            downloadImageTask.execute(urlImage);
        } else {
            Toast.makeText(context, context.getString(R.string.app_not_installed), Toast.LENGTH_SHORT).show();
        }
    }

    private boolean checkAppShareInstalled() {
        boolean found = false;

        final PackageManager packageManager = context.getPackageManager();
        // A package set on the intent narrows this query to that app, so an uninstalled target
        // yields an empty list.
        final List pkgAppsList = packageManager.queryIntentActivities( intent, 0);
        if (pkgAppsList.size() > 0) {
            found = true;
        }

        return found;
    }

    @Override
    public void onResultWriteFileTask(File file) {
        Uri uri = Uri.fromFile(file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // typeShared also serves as the chooser title.
        context.startActivity(Intent.createChooser(intent, typeShared));
    }

}
