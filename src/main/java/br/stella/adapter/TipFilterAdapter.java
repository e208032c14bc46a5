/*
 * Shows the images that match a weather and occasion filter in a staggered grid with images.size()
 * + 2 cells: a header at position 0, the images, and a back cell last. The header names each
 * active filter through ConverterName and hides the button of any filter whose id is 0. View types
 * double as layout ids for inflation, and image cells load through Fresco, resizing once the final
 * image is set. Image clicks, back clicks and the header's remove icons all report to the single
 * RecycleViewOnClickListener. Image holders take that listener at construction, so it should be
 * set before binding starts.
 */
package br.stella.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.stella.holder.ViewHolderImage;
import br.stella.listener.RecycleViewOnClickListener;
import br.stella.model.Image;
import br.stella.request.EndPoint;
import br.stella.stella.R;
import br.stella.util.ConverterName;
import br.stella.util.TypeViewTipEnum;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.List;

public class TipFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Image> images;
    /**
     * A filter id of 0 means the filter is not applied, and the header then hides its button.
     */
    private int weatherId;
    private int occasionId;
    private RecycleViewOnClickListener recycleViewOnClickListener;

    public TipFilterAdapter(Context context, List<Image> images, int weatherId, int occasionId) {
        this.context = context;
        this.images = images;
        this.weatherId = weatherId;
        this.occasionId = occasionId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        if (viewType == TypeViewTipEnum.IMAGE.getValor()) {
            // The view type value is passed to inflate as the layout resource, so every
            // TypeViewTipEnum value used here has to name a layout.
            View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            viewHolder = new ViewHolderImage(v, recycleViewOnClickListener);
        } else if (viewType == TypeViewTipEnum.HEADER_RESULT.getValor()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            viewHolder = new ViewHolderHeaderInspirationsFilter(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            viewHolder =  new ViewHolderBack(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // With 2 images, positions 1 and 2 read images 0 and 1, position 0 is the header and
        // position 3 is the back cell.
        if (holder instanceof ViewHolderImage) {

            // Position 0 is the header, so images are shifted by one
            Uri uri = Uri.parse(EndPoint.BASE_AVATAR_URL + images.get(position - 1).photo.url);

            // A new listener is built on each bind and captures this holder, so the Fresco
            // callback resizes the holder bound in this call.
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

        } else if (holder instanceof ViewHolderHeaderInspirationsFilter) {

            // A weatherId of 0 hides the whole weather button rather than showing it with an empty
            // label.
            if (weatherId != 0) {
                ((ViewHolderHeaderInspirationsFilter) holder).textViewFilterWeather.setText(ConverterName.getNameWeather(weatherId));
            } else {
                ((ViewHolderHeaderInspirationsFilter) holder).linearLayoutButtonWeather.setVisibility(View.GONE);
            }

            // The occasion button follows the same rule: id 0 hides it, and any other id shows the
            // converted name.
            if (occasionId != 0) {
                ((ViewHolderHeaderInspirationsFilter) holder).textViewFilterOccasion.setText(ConverterName.getNameOccasion(occasionId));
            } else {
                ((ViewHolderHeaderInspirationsFilter) holder).linearLayoutButtonOccasions.setVisibility(View.GONE);
            }

            // The header spans every column of the staggered grid instead of sitting in one
            // column.
            StaggeredGridLayoutManager.LayoutParams lp =
                    (StaggeredGridLayoutManager.LayoutParams) ((ViewHolderHeaderInspirationsFilter) holder).itemView.getLayoutParams();
            lp.setFullSpan(true);

        } else {
            // The back cell also spans every column.
            StaggeredGridLayoutManager.LayoutParams lp =
                    (StaggeredGridLayoutManager.LayoutParams) ((ViewHolderBack) holder).itemView.getLayoutParams();
            lp.setFullSpan(true);
        }
    }

    @Override
    public int getItemCount() {
        // The two extra items are the header and the back cell, so an empty list still yields 2
        // items.
        return images.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {

        int itemViewType = TypeViewTipEnum.IMAGE.getValor();

        // With no images the count is 2, position 0 is the header and position 1 equals
        // images.size() + 1, so it becomes the back cell.
        if (position == 0) {
            itemViewType = TypeViewTipEnum.HEADER_RESULT.getValor();
        } else if ((position == images.size() + 1)) {
            itemViewType = TypeViewTipEnum.BACK.getValor();
        }

        return itemViewType;
    }

    public void setRecycleViewOnClickListener(RecycleViewOnClickListener recycleViewOnClickListener) {
        this.recycleViewOnClickListener = recycleViewOnClickListener;
    }

    private class ViewHolderBack extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolderBack(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes -1 rather than an adapter position, matching the back cell in TipAdapter.
            recycleViewOnClickListener.onClickTipListener(v, -1);
        }
    }

    /**
     * Binds the header's filter labels and buttons; only the two remove icons get click handling.
     */
    private class ViewHolderHeaderInspirationsFilter extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textViewFilterWeather;
        private TextView textViewFilterOccasion;
        private LinearLayout linearLayoutButtonWeather;
        private LinearLayout linearLayoutButtonOccasions;
        private ImageView imageViewRemoveWeather;
        private ImageView imageViewRemoveOccasions;

        public ViewHolderHeaderInspirationsFilter(View itemView) {
            super(itemView);
            textViewFilterWeather = (TextView) itemView.findViewById(R.id.header_filter_weather);
            textViewFilterOccasion = (TextView) itemView.findViewById(R.id.header_filter_occasion);
            linearLayoutButtonWeather = (LinearLayout) itemView.findViewById(R.id.button_filter_weather);
            linearLayoutButtonOccasions = (LinearLayout) itemView.findViewById(R.id.button_filter_occasion);
            imageViewRemoveWeather = (ImageView) itemView.findViewById(R.id.button_filter_remove_weather);
            imageViewRemoveOccasions = (ImageView) itemView.findViewById(R.id.button_filter_remove_occasion);

            // Both remove icons share this holder as their listener, so the clicked view passed on
            // is the only thing that shows which filter was tapped.
            imageViewRemoveWeather.setOnClickListener(this);
            imageViewRemoveOccasions.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            recycleViewOnClickListener.onClickTipFilterRemoveListener(v);
        }
    }


}
