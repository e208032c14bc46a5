/*
 * Starts the rotate animation on a given ImageView.
 */
package br.stella.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import br.stella.stella.R;

public class AnimationStella {

    public static void setAnimationLogo(Context context, ImageView imageView) {
        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate);
        // setFillAfter keeps the view at the animation's final rotation after it ends, instead of
        // snapping back.
        rotate.setFillAfter(true);
        imageView.startAnimation(rotate);
    }
}
