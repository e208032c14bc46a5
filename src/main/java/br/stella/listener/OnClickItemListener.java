package br.stella.listener;

import android.view.View;

/**
 * Gerencia o click individual do item.
 */

public interface OnClickItemListener {

    void onResultClickItem(int code);

    void onResultReplaceClickItem(View view, String short_text);
}
