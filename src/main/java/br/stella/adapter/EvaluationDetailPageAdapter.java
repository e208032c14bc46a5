/*
 * Feeds a ViewPager with one detail page for each evaluation. instantiateItem inflates
 * content_detail, wraps it in a ViewDetail that gets the click listener and analytics tracker,
 * loads the photo and shows the liked icon for favorited entries. The listener is handed over when
 * a page is created, so setDetailOnClickListener has to be called before the pager builds its
 * pages; pages created earlier keep whatever listener was set then.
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
import br.stella.model.EvaluationBase;
import br.stella.request.EndPoint;
import br.stella.stella.R;
import br.stella.util.Keys;

import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class EvaluationDetailPageAdapter extends PagerAdapter {

    private Context context;
    private Tracker tracker;
    private DetailOnClickListener detailOnClickListener;

    private ArrayList<EvaluationBase> evaluations;
    private LayoutInflater layoutInflater;

    public EvaluationDetailPageAdapter(Context context, ArrayList<EvaluationBase> evaluations, Tracker tracker) {
        this.tracker = tracker;
        this.context = context;
        this.evaluations = evaluations;

        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return evaluations.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = layoutInflater.inflate(R.layout.content_detail, container, false);
        ViewDetail viewDetail = new ViewDetail(context, itemView, detailOnClickListener, Keys.TYPE_DETAIL_EVALUATION, tracker);

        // photo.url is appended to the photo host, so it must be a path.
        Uri uri = Uri.parse(EndPoint.BASE_AVATAR_URL + evaluations.get(position).photo.url);
        viewDetail.simpleDraweeView.setImageURI(uri);
        // Only favorited entries change the icon; for the rest the icon is left as the layout
        // defines it.
        if (evaluations.get(position).favorited) {
            viewDetail.imageButtonFavorite.setImageResource(R.drawable.ic_liked);
        }

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of content_detail to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    public void setDetailOnClickListener(DetailOnClickListener detailOnClickListener) {
        this.detailOnClickListener = detailOnClickListener;
    }
}
