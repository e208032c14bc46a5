/*
 * Pairs each login kind with a fixed integer code, 1 or 2, read through getValor.
 */
package br.stella.util;

public enum TypeLoginEnum {

    EMAIL_AND_PASSWORD(1),
    FACEBOOK(2);


    private final int valor;


    TypeLoginEnum (int valorOptions){

        this.valor = valorOptions;

    }

    public int getValor(){
        return valor;
    }
}
