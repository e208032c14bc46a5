/*
 * Binds a list of similar images into a RecyclerView, using the shared item layout and
 * ViewHolderImage. Each bind loads the image through a Fresco controller whose listener asks the
 * holder to resize once the final image is set.
 */
package br.stella.adapter;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.stella.holder.ViewHolderImage;
import br.stella.listener.RecycleViewOnClickListener;
import br.stella.model.SimilarImage;
import br.stella.request.EndPoint;
import br.stella.stella.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;

public class SimilarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<SimilarImage> similarImages;
    private RecycleViewOnClickListener recycleViewOnClickListener;

    public SimilarAdapter(ArrayList<SimilarImage> similarImages) {
        this.similarImages = similarImages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_item_profile_image, parent, false);
        // The click listener is passed in when the holder is created, so it must be set before the
        // first items are laid out; later changes reach only new holders.
        return new ViewHolderImage(v, recycleViewOnClickListener);
    }

    @Override
    public void onBindViewHolder(final  RecyclerView.ViewHolder holder, int position) {
        // The URL is always treated as a path and prefixed with the photo host, with no https
        // check.
        Uri uri = Uri.parse(EndPoint.BASE_AVATAR_URL + similarImages.get(position).url);

        // Resizing waits until Fresco has set the final image; the holder is final so this
        // callback can reach it.
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                ((ViewHolderImage) holder).updateViewSize();
            }
        };

        // A fresh controller replaces the one on a recycled holder, so the view shows the image
        // for the current position.
        DraweeController draweeController =
                Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setControllerListener(controllerListener)
                        .build();

        ((ViewHolderImage) holder).simpleDraweeView.setController(draweeController);
    }

    @Override
    public int getItemCount() {
        return similarImages.size();
    }

    public void setRecycleViewOnClickListener(RecycleViewOnClickListener recycleViewOnClickListener) {
        this.recycleViewOnClickListener = recycleViewOnClickListener;
    }
}
