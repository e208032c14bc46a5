/*
 * Binds evaluation thumbnails into a RecyclerView, one ViewHolderImage for each evaluation. Each
 * bind builds a Fresco controller for the thumb URL, and its listener asks the holder to resize
 * once the final image is set. The click listener is passed to each holder when it is created, so
 * it must be set before the list first lays out items.
 */
package br.stella.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.stella.holder.ViewHolderImage;
import br.stella.listener.RecycleViewOnClickListener;
import br.stella.model.EvaluationBase;
import br.stella.request.EndPoint;
import br.stella.stella.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;

public class EvaluationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<EvaluationBase> evaluations;

    private RecycleViewOnClickListener recycleViewOnClickListener;

    public EvaluationsAdapter(Context context, ArrayList<EvaluationBase> evaluations) {
        this.context = context;
        this.evaluations = evaluations;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_item_profile_image, parent, false);
        // The listener is read here, when the holder is created, so a later
        // setRecycleViewOnClickListener only reaches holders created after that call.
        return new ViewHolderImage(v, recycleViewOnClickListener);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Uri uri;
        // A thumb URL containing "https" anywhere is used as is. Anything else is treated as a
        // path on the photo host. For example, "/t/1.jpg" becomes host + "/t/1.jpg".
        if (evaluations.get(position).photo.thumb.url.contains("https")) {
            uri = Uri.parse(evaluations.get(position).photo.thumb.url);
        } else {
            uri = Uri.parse(EndPoint.BASE_AVATAR_URL + evaluations.get(position).photo.thumb.url);
        }
        // The resize waits until the final image is set, so the holder can size itself from a
        // loaded image. The holder is final so this callback can reach it.
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                ((ViewHolderImage) holder).updateViewSize();
            }
        };

        // Setting a new controller replaces the one left on a recycled holder, so each bind loads
        // the image for the current position.
        DraweeController draweeController =
                Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setControllerListener(controllerListener)
                        .build();

        ((ViewHolderImage) holder).simpleDraweeView.setController(draweeController);
    }

    @Override
    public int getItemCount() {
        return evaluations.size();
    }

    public void setRecycleViewOnClickListener(RecycleViewOnClickListener recycleViewOnClickListener) {
        this.recycleViewOnClickListener = recycleViewOnClickListener;
    }
}
