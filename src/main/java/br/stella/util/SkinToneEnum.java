/*
 * Holds three constants with lowercase Portuguese labels that getValor returns.
 */
package br.stella.util;

public enum SkinToneEnum {

    WHITE_SKINNED("branca"),
    DARK_SKINNED("morena"),
    BLACK_SKINNED("negra");

    private final String valor;

    SkinToneEnum(String valorOptions){
        valor = valorOptions;
    }

    public String getValor(){
        return valor;
    }

}
