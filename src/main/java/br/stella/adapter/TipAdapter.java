/*
 * Lays out one Inspiration as a staggered grid with images.size() + 2 cells: images, the
 * inspiration's text at position 1, and a back cell after the last image. getItemViewType chooses
 * the type from the position, and that type value is also passed to inflate as the layout resource
 * in onCreateViewHolder. Image cells load through Fresco, with a controller listener that resizes
 * the holder once the final image is set. Image holders take the click listener when they are
 * constructed, while the back holder reads the field at click time, so
 * setRecycleViewOnClickListener should be called before the list is shown.
 */
package br.stella.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.stella.holder.ViewHolderImage;
import br.stella.listener.RecycleViewOnClickListener;
import br.stella.model.Inspiration;
import br.stella.request.EndPoint;
import br.stella.stella.R;
import br.stella.util.TypeViewTipEnum;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;

public class TipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private Context context;
    private Inspiration inspiration;
    /**
     * Shared by image cells, which receive it at construction, and by the back cell, which reads
     * this field each time it is clicked.
     */
    private RecycleViewOnClickListener recycleViewOnClickListener;

    public TipAdapter(Context context, Inspiration inspiration) {
        this.context = context;
        this.inspiration = inspiration;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        if (viewType == TypeViewTipEnum.IMAGE.getValor()) {
            // Each TypeViewTipEnum value is passed straight to inflate as a layout id, so the view
            // type and the layout are the same number.
            View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            viewHolder = new ViewHolderImage(v, recycleViewOnClickListener);
        } else if (viewType == TypeViewTipEnum.TEXT.getValor()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            viewHolder = new ViewHolderText(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            viewHolder =  new TipAdapter.ViewHolderBack(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderImage) {
            Uri uri;

            // Position 1 holds the text item, so later images are shifted by one
            if (position == 0) {
                uri = Uri.parse(EndPoint.BASE_AVATAR_URL + inspiration.images.get(position).photo.url);
            } else {
                // For example, position 2 reads images.get(1) and position 3 reads images.get(2),
                // skipping the text cell.
                uri = Uri.parse(EndPoint.BASE_AVATAR_URL + inspiration.images.get(position - 1).photo.url);
            }

            // A new listener is built on every bind and captures this holder, so the size update
            // is applied to the holder bound in this call.
            ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    ((ViewHolderImage) holder).updateViewSize(imageInfo);
                }
            };

            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setControllerListener(controllerListener)
                    .build();

            ((ViewHolderImage) holder).simpleDraweeView.setController(draweeController);

        } else if (holder instanceof ViewHolderText) {
            ((ViewHolderText) holder).textView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));
            ((ViewHolderText) holder).textView.setText(inspiration.text);
        } else {
            // The back cell is stretched across all grid columns instead of taking a single
            // column.
            StaggeredGridLayoutManager.LayoutParams lp =
                    (StaggeredGridLayoutManager.LayoutParams) ((ViewHolderBack) holder).itemView.getLayoutParams();
            lp.setFullSpan(true);
        }
    }

    @Override
    public int getItemCount() {
        // The two extra cells are the text at position 1 and the back cell at the end, so 3 images
        // give 5 items.
        return inspiration.images.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {

        int itemViewType = TypeViewTipEnum.IMAGE.getValor();

        // Position 1 is tested first, so it is always the text cell; with one image, positions 0,
        // 1 and 2 become image, text and back.
        if (position == 1) {
            itemViewType = TypeViewTipEnum.TEXT.getValor();
        } else if ((position == inspiration.images.size() + 1)) {
            itemViewType = TypeViewTipEnum.BACK.getValor();
        }

        return itemViewType;
    }

    public void setRecycleViewOnClickListener(RecycleViewOnClickListener recycleViewOnClickListener) {
        this.recycleViewOnClickListener = recycleViewOnClickListener;
    }

    /**
     * Holds the tip_text view, which onBindViewHolder fills with the inspiration's text on a black
     * background.
     */
    private class ViewHolderText extends RecyclerView.ViewHolder {

        private TextView textView;

        public ViewHolderText(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tip_text);
        }
    }

    /**
     * The whole back cell is clickable, because the holder registers itself on itemView.
     */
    private class ViewHolderBack extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolderBack(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports -1 instead of an adapter position, which separates the back cell from image
            // clicks passed to the same listener.
            recycleViewOnClickListener.onClickTipListener(v, -1);
        }
    }
}
