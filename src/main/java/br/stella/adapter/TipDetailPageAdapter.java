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
import br.stella.model.Image;
import br.stella.request.EndPoint;
import br.stella.stella.R;
import br.stella.util.Keys;

import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

/**
 * One page per image (tips of an inspiration, filter results, favourites). Each page view is
 * inflated when instantiated and removed on destroy.
 */
public class TipDetailPageAdapter extends PagerAdapter {

    private Context context;
    private Tracker tracker;
    private DetailOnClickListener detailOnClickListener;

    private ArrayList<Image> images;
    private LayoutInflater layoutInflater;

    public TipDetailPageAdapter(Context context, ArrayList<Image> images, Tracker tracker) {
        this.tracker = tracker;
        this.context = context;
        this.images = images;

        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = layoutInflater.inflate(R.layout.content_detail, container, false);
        // The listener current at this moment is captured, so set it before the pager builds pages.
        ViewDetail viewDetail = new ViewDetail(context, itemView, detailOnClickListener, Keys.TYPE_DETAIL_IMAGE, tracker);

        Uri uri = Uri.parse(EndPoint.BASE_AVATAR_URL + images.get(position).photo.url);
        viewDetail.simpleDraweeView.setImageURI(uri);
        // Only favorited items change the icon; the rest keep the layout default.
        if (images.get(position).favorited) {
            viewDetail.imageButtonFavorite.setImageResource(R.drawable.ic_liked);
        }

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires content_detail's root to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    public void setDetailOnClickListener(DetailOnClickListener detailOnClickListener) {
        this.detailOnClickListener = detailOnClickListener;
    }
}
