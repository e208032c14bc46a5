/*
 * Binds inspiration cards into a RecyclerView in three layouts: the first item is featured, and
 * later items alternate between a right and a left layout. Non-featured cards get a text
 * background from a rotating set of three colors. The color is stored on the item, so a card keeps
 * it when it is bound again. Clicks on a card go to the listener with its adapter position.
 */
package br.stella.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.stella.listener.RecycleViewOnClickListener;
import br.stella.model.InspirationCompact;
import br.stella.request.EndPoint;
import br.stella.stella.R;
import br.stella.util.TypeViewInspirationEnum;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class InspirationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<InspirationCompact> inspirationCompactList;

    /**
     * Colors given out in turn; colorBackgroundText is the index of the next one.
     */
    private int[] colorsBackgroundTexts = new int[]{R.color.colorBlueStella, android.R.color.white, android.R.color.black};
    private int colorBackgroundText = 0;

    private RecycleViewOnClickListener recycleViewOnClickListener;

    public InspirationAdapter(Context context, List<InspirationCompact> inspirationCompactList) {
        this.context = context;
        this.inspirationCompactList = inspirationCompactList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the enum value returned by getItemViewType, used here directly as the
        // layout resource to inflate.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Items whose layout has no inspiration_text view are left unbound.
        if (((ViewHolder) holder).textView != null) {
            Uri uri = Uri.parse(EndPoint.BASE_AVATAR_URL + inspirationCompactList.get(position).photo.url);

            // The featured card keeps its layout colors; only left and right cards take part in
            // the color rotation.
            if (getItemViewType(position) != TypeViewInspirationEnum.FEATURED.getValor()) {
                changeBackgroundAndTextColorView(holder, position);
            }

            ((ViewHolder) holder).textView.setText(inspirationCompactList.get(position).text);
            ((ViewHolder) holder).simpleDraweeView.setImageURI(uri);
        }
    }

    @Override
    public int getItemCount() {
        return inspirationCompactList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 0 is FEATURED, position 1 (odd) is RIGHT and position 2 (even) is
        // LEFT.
        return (position == 0)
                ? TypeViewInspirationEnum.FEATURED.getValor()
                : (position % 2 == 0) ? TypeViewInspirationEnum.LEFT.getValor() : TypeViewInspirationEnum.RIGHT.getValor();
    }

    public void setRecycleViewOnClickListener(RecycleViewOnClickListener recycleViewOnClickListener) {
        this.recycleViewOnClickListener = recycleViewOnClickListener;
    }

    private void changeBackgroundAndTextColorView(RecyclerView.ViewHolder holder, int position) {
        // Zero marks an item with no color yet. Colors are given out in the order items are first
        // bound, not by position: the first three non-featured cards bound get blue, white and
        // black, and the fourth gets blue again.
        if (inspirationCompactList.get(position).colorBackgroundText == 0) {
            inspirationCompactList.get(position).colorBackgroundText = colorsBackgroundTexts[colorBackgroundText];
            colorBackgroundText++;

            // The index wraps after the third color, keeping it inside colorsBackgroundTexts.
            if (colorBackgroundText == 3) {
                colorBackgroundText = 0;
            }
        }

        ((ViewHolder) holder).textView.setBackgroundColor(ContextCompat.getColor(context, inspirationCompactList.get(position).colorBackgroundText));
        ((ViewHolder) holder).imageViewTriangle.setColorFilter(ContextCompat.getColor(context, inspirationCompactList.get(position).colorBackgroundText), PorterDuff.Mode.SRC_IN);

        // Text is black on the white background and white on blue or black. The result is stored
        // on the item together with its background.
        if (inspirationCompactList.get(position).colorBackgroundText == android.R.color.white) {
            inspirationCompactList.get(position).colorText = android.R.color.black;
        } else {
            inspirationCompactList.get(position).colorText = android.R.color.white;
        }

        ((ViewHolder) holder).textView.setTextColor(ContextCompat.getColor(context, inspirationCompactList.get(position).colorText));
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textView;
        private ImageView imageViewTriangle;
        private SimpleDraweeView simpleDraweeView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.inspiration_text);
            simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.card_inspiration_image);
            imageViewTriangle = (ImageView) itemView.findViewById(R.id.inspiration_triangle);

            defineFocusPoint();

            this.itemView.setOnClickListener(this);
        }

        private void defineFocusPoint() {
            // The focus point (0.5, 0) keeps the top center of the image in view when it is
            // cropped.
            PointF pf = new PointF(0.5f, 0f);
            simpleDraweeView.getHierarchy().setActualImageFocusPoint(pf);
        }

        @Override
        public void onClick(View v) {
            // The listener field is read at click time, so it may be set after the holders are
            // created. Clicks are ignored while it is null.
            if (recycleViewOnClickListener != null)
                recycleViewOnClickListener.onClickTipListener(v, getAdapterPosition());
        }
    }
}
