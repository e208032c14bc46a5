/*
 * Holds five constants, each with a Portuguese label that getValor returns.
 */
package br.stella.util;

public enum PhysicalTypeEnum {

    /**
     * Labels keep their accents and spaces, so any text compared against them must match exactly.
     */
    PHYSICAL_TYPE_RECTANGLE("Retângulo"),
    PHYSICAL_TYPE_INVERTED_TRIANGLE("Triângulo Invertido"),
    PHYSICAL_TYPE_TRIANGLE("Triângulo"),
    PHYSICAL_TYPE_HOURGLASS("Ampulheta"),
    PHYSICAL_TYPE_OVAL("Oval");

    private final String valor;

    PhysicalTypeEnum(String valorOptions){
        valor = valorOptions;
    }

    public String getValor(){
        return valor;
    }

}
