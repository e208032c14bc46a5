/*
 * Supplies two fixed pages, each an image taken from FramingPhotoPagerEnum in order of its
 * constants.
 */
package br.stella.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.stella.stella.R;
import br.stella.util.FramingPhotoPagerEnum;

public class FramingPhotoPageAdapter extends PagerAdapter {

    private Context context;

    public FramingPhotoPageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // The position indexes the enum constants directly, so the enum needs at least as many
        // constants as getCount returns, in page order.
        FramingPhotoPagerEnum framingPhotoPagerEnum = FramingPhotoPagerEnum.values()[position];
        ImageView layout = (ImageView) LayoutInflater.from(context)
                .inflate(R.layout.content_info_framing_photo, collection, false);

        // The layout root is cast to ImageView, so content_info_framing_photo must have an
        // ImageView as its root.
        layout.setImageResource(framingPhotoPagerEnum.getCurrentImageId());
        collection.addView(layout);
        return layout;
    }

}
