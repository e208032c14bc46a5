/*
 * Runs a two-stage entrance animation. A container fades in with R.anim.fadein, and when that ends
 * each given button slides in with its own animation, staggered in time. Each view is made visible
 * as its animation starts, so callers can keep the views hidden until then. initAnimation is the
 * entry point, and the private methods run from its listener.
 */
package br.stella.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import br.stella.stella.R;

public class AnimationShare {

    private Context context;

    public AnimationShare(Context context) {
        this.context = context;
    }

    public void initAnimation(final LinearLayout box, final ImageButton... imageButtons) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fadein);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation ani) {
                box.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation ani) {
                // 280 ms is the gap between the start times of consecutive buttons.
                initAnimationButton(280, imageButtons);
            }

            @Override
            public void onAnimationRepeat(Animation ani) {}

        });
        box.startAnimation(animation);
    }

    private void initAnimationButton(int time, final ImageButton... imageButtons) {
        // new Handler() binds to the calling thread's Looper, which here is the thread delivering
        // onAnimationEnd.
        Handler handler = new Handler();

        if (imageButtons != null && imageButtons.length > 0) {
            // Button i starts after time * i ms: with time 280, the first button starts at once
            // and the third (i = 2) at 560 ms.
            for (int i = 0; i < imageButtons.length; i++) {
                // Copied to a final local so the anonymous Runnable can capture it.
                final int position = i;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationButton(imageButtons[position]);
                    }
                }, time * i);
            }
        }
    }

    private void animationButton(final ImageButton imageButton) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.translate_in_lefto_to_center);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation ani) {
                // Visibility is set only here; the end callback leaves the view as it is.
                imageButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation ani) { }

            @Override
            public void onAnimationRepeat(Animation ani) {}

        });
        imageButton.startAnimation(animation);
    }

}
