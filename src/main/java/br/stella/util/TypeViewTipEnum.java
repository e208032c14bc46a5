/*
 * Ties each tip section kind to an Android layout resource id from R, read back through getValor.
 */
package br.stella.util;

import br.stella.stella.R;

public enum TypeViewTipEnum {

    HEADER_RESULT(R.layout.content_header_inspirations_filter),
    IMAGE(R.layout.content_image_tip),
    TEXT(R.layout.content_text_tip),
    BACK(R.layout.content_back_button);


    private final int valor;


    TypeViewTipEnum (int valorOptions){

        this.valor = valorOptions;

    }

    /**
     * Yields the layout id, not the position; for BACK, ordinal() is 3, unlike this id.
     */
    public int getValor(){
        return valor;
    }
}
