/*
 * Holds the image cell of a RecyclerView item. A click on the cell is passed to the listener
 * together with the adapter position. The two updateViewSize methods make the image full width
 * with wrap-content height and set its aspect ratio, either from loaded image info or as a square.
 */
package br.stella.holder;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import br.stella.listener.RecycleViewOnClickListener;
import br.stella.stella.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class ViewHolderImage extends RecyclerView.ViewHolder implements View.OnClickListener {

    //- FIELDS

    public SimpleDraweeView simpleDraweeView;
    public RecycleViewOnClickListener recycleViewOnClickListener;

    //- INITIALIZE

    public ViewHolderImage(final View itemView, RecycleViewOnClickListener recycleViewOnClickListener) {
        super(itemView);

        this.recycleViewOnClickListener = recycleViewOnClickListener;
        simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.tip_simple_drawee_view);
        // The click is attached to the whole row view, not only the image.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A holder created without a listener ignores clicks. getAdapterPosition can be
        // RecyclerView.NO_POSITION while the item is being removed.
        if(recycleViewOnClickListener != null)
            recycleViewOnClickListener.onClickTipListener(v, getAdapterPosition());
    }

    public void updateViewSize(@Nullable final ImageInfo imageInfo) {
        if (imageInfo != null) {
            simpleDraweeView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            simpleDraweeView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The cast to float keeps the fraction. For an 800×600 image the ratio is 1.333, so
            // the height becomes the width divided by 1.333. Integer division would give 1. When
            // imageInfo is null the view is left unchanged.
            simpleDraweeView.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
        }
    }

    public void updateViewSize() {
        simpleDraweeView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        simpleDraweeView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With no image info, a ratio of 1 makes the cell square, with its height equal to its
        // full width.
        simpleDraweeView.setAspectRatio(1);
    }
}
