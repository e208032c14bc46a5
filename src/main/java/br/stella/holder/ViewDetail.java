/*
 * Binds the views of a detail row (image, close, share and favorite buttons, and a share panel
 * with four share buttons) and routes their clicks. A click on the share button is handled here.
 * The listener first receives the options bar and share panel views, then the options bar is
 * hidden, AnimationShare animates the share panel in, and a share screen view is sent when a
 * tracker was given. Every other click, including the four share buttons, goes to
 * detailOnClickListener together with the stored type.
 */
package br.stella.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.stella.listener.DetailOnClickListener;
import br.stella.stella.R;
import br.stella.util.AnimationShare;
import br.stella.util.TrackerScreenNameEnum;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ViewDetail implements View.OnClickListener{

    //- FIELDS

    public SimpleDraweeView simpleDraweeView;
    public ImageButton imageButtonClose;
    public ImageButton imageButtonShare;
    public ImageButton imageButtonFavorite;
    public DetailOnClickListener detailOnClickListener;
    /**
     * This value is passed back unchanged with each forwarded click, so one listener can tell
     * which kind of detail row was clicked.
     */
    public int type;
    private Context context;
    private RelativeLayout detailOptions;
    private LinearLayout viewShare;
    private ImageButton shareFacebook;
    private ImageButton shareInstagram;
    private ImageButton shareTwitter;
    private ImageButton shareEmail;
    /**
     * It may be null; the share click then skips the analytics hit.
     */
    private Tracker tracker;

    //- INITIALIZE

    public ViewDetail(Context context, View rowView, DetailOnClickListener detailOnClickListener, int type, Tracker tracker) {
        this.tracker = tracker;
        this.context = context;
        this.detailOnClickListener = detailOnClickListener;
        this.type = type;
        // buildView has to run first, because setOnClickListener uses the buttons it finds.
        buildView(rowView);
        setOnClickListener();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tip_share) {
            // The listener is called before the options bar is hidden and the animation starts, so
            // it sees the views in their state before sharing.
            detailOnClickListener.onSetViewShare(detailOptions, viewShare, shareFacebook, shareInstagram, shareTwitter, shareEmail);
            AnimationShare as = new AnimationShare(context);
            detailOptions.setVisibility(View.GONE);
            as.initAnimation(viewShare, shareFacebook, shareInstagram, shareTwitter, shareEmail);
            if (tracker != null) {
                tracker.setScreenName(TrackerScreenNameEnum.SHARE.getName());
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }else {
            // The close, favorite and each share target button arrive here. The listener tells
            // them apart by v's id.
            detailOnClickListener.onClick(v, type);
        }
    }

    private void buildView(final View rowView) {
        simpleDraweeView = (SimpleDraweeView) rowView.findViewById(R.id.tip_simple_drawee_view);

        imageButtonClose = (ImageButton) rowView.findViewById(R.id.tip_close);
        imageButtonShare = (ImageButton) rowView.findViewById(R.id.tip_share);
        imageButtonFavorite = (ImageButton) rowView.findViewById(R.id.like);

        detailOptions = (RelativeLayout) rowView.findViewById(R.id.detail_options);
        viewShare = (LinearLayout) rowView.findViewById(R.id.content_share);
        shareFacebook = (ImageButton) rowView.findViewById(R.id.share_facebook);
        shareInstagram = (ImageButton) rowView.findViewById(R.id.share_instagram);
        shareTwitter = (ImageButton) rowView.findViewById(R.id.share_twitter);
        shareEmail = (ImageButton) rowView.findViewById(R.id.share_email);
    }

    private void setOnClickListener() {
        // The same handler is attached to all seven buttons, and onClick sorts them by id.
        imageButtonClose.setOnClickListener(this);
        imageButtonShare.setOnClickListener(this);
        imageButtonFavorite.setOnClickListener(this);

        shareFacebook.setOnClickListener(this);
        shareInstagram.setOnClickListener(this);
        shareTwitter.setOnClickListener(this);
        shareEmail.setOnClickListener(this);
    }
}
