/*
 * Holds twelve styles with lowercase labels. Each label equals the name of a StyleIdEnum constant,
 * so the output of getValor can go straight to StyleIdEnum.getEnumByString.
 */
package br.stella.util;

public enum StyleEnum {

    CLASSIC("classica"),
    CASUAL("casual"),
    ROMANTIC("romantica"),
    SENSUAL("sensual"),
    SEXY("sexy"),
    STREET("street"),
    DARK("dark"),
    PUNK("punk"),
    GOTHIC("gotica"),
    ROCK_STAR("roqueira"),
    COUNTRY("country"),
    HIPSTER("hipster");

    private final String valor;

    StyleEnum(String valorOptions){
        valor = valorOptions;
    }

    public String getValor(){
        return valor;
    }

}
