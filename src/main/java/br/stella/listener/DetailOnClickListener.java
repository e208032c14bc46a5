/*
 * Callback contract for a detail screen: one method reports a click with the view and its
 * position, and the other receives the views used to prepare sharing.
 */
package br.stella.listener;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public interface DetailOnClickListener {

    void onClick(View view, int position);
    /**
     * Gerenciará as informações para o compartilhamento.
     */
    void onSetViewShare(RelativeLayout imageBitmap, LinearLayout textBitmap,ImageButton ...imageList);


}
