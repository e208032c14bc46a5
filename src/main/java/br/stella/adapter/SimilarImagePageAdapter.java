/*
 * Shows a swipeable list of SimilarImage records, one inflated content_detail page per item. Each
 * page is wrapped in a ViewDetail built with the shared context, tracker, click listener and the
 * Keys.TYPE_DETAIL_SIMILAR_IMAGE type. The page loads its image from EndPoint.BASE_AVATAR_URL
 * joined with the item's url, and shows the liked icon when the item is favorited.
 * setDetailOnClickListener should be called before pages are instantiated, because each ViewDetail
 * receives whatever listener is stored at the moment its page is created.
 */
package br.stella.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import br.stella.holder.ViewDetail;
import br.stella.listener.DetailOnClickListener;
import br.stella.model.SimilarImage;
import br.stella.request.EndPoint;
import br.stella.stella.R;
import br.stella.util.Keys;

import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class SimilarImagePageAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<SimilarImage> similarImages;
    private Tracker tracker;
    private LayoutInflater layoutInflater;
    /**
     * Read only inside instantiateItem, so pages created before setDetailOnClickListener keep the
     * listener that was stored when they were built.
     */
    private DetailOnClickListener detailOnClickListener;

    public SimilarImagePageAdapter(Context context, ArrayList<SimilarImage> similarImages, Tracker tracker) {
        this.tracker = tracker;
        this.context = context;
        this.similarImages = similarImages;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return similarImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so plain identity is
        // enough to match a page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The view is inflated fresh for every page, so the favorite button starts from the
        // layout's own drawable each time.
        View view = layoutInflater.inflate(R.layout.content_detail, container, false);
        ViewDetail viewDetail = new ViewDetail(context, view, detailOnClickListener, Keys.TYPE_DETAIL_SIMILAR_IMAGE, tracker);

        Uri uri = Uri.parse(EndPoint.BASE_AVATAR_URL + similarImages.get(position).url);
        viewDetail.simpleDraweeView.setImageURI(uri);

        // The drawable is only switched to the liked icon; a non-favorited item keeps whatever
        // icon the layout defines.
        if (similarImages.get(position).favorited)
            viewDetail.imageButtonFavorite.setImageResource(R.drawable.ic_liked);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of content_detail to be a RelativeLayout, otherwise it throws
        // ClassCastException.
        container.removeView((RelativeLayout) object);
    }

    public void setDetailOnClickListener(DetailOnClickListener detailOnClickListener) {
        this.detailOnClickListener = detailOnClickListener;
    }
}
