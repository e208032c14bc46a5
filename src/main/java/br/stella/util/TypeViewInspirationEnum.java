/*
 * Ties each inspiration item kind to an Android layout resource id from R, read back through
 * getValor.
 */
package br.stella.util;

import br.stella.stella.R;

public enum TypeViewInspirationEnum {

    FEATURED(R.layout.item_inspiration_featured),
    RIGHT(R.layout.item_inspiration_image_right),
    LEFT(R.layout.item_inspiration_image_left);


    private final int valor;


    TypeViewInspirationEnum (int valorOptions){

        this.valor = valorOptions;

    }

    /**
     * Yields the layout id, not the position; ordinal() would give 0 to 2 instead.
     */
    public int getValor(){
        return valor;
    }
}
