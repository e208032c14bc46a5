/*
 * Callback for list item clicks carrying the view and position, plus a filter-removal click that
 * carries only the view.
 */
package br.stella.listener;

import android.view.View;

public interface RecycleViewOnClickListener {
    void onClickTipListener(View view,int position);
    void onClickTipFilterRemoveListener(View view);
}
