/*
 * Holds four share targets with display labels; ShareImageSocial checks its typeShared string
 * against these labels.
 */
package br.stella.util;

public enum SocialEnum {

    FACEBOOK("Facebook"),
    INSTAGRAM("Instagram"),
    TWITTER("Twitter"),
    EMAIL("Email");

    private final String valor;

    SocialEnum(String valorOptions){
        valor = valorOptions;
    }

    public String getValor() {
        return valor;
    }
}
