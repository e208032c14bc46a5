/*
 * Maps twelve style names to view ids from R.id, and getEnumByString resolves a name string to its
 * id.
 */
package br.stella.util;

import android.text.TextUtils;

import br.stella.stella.R;

/**
 * Constant names are lowercase because getEnumByString matches its input against name(), so
 * renaming a constant changes which strings resolve.
 */
public enum StyleIdEnum {

    classica(R.id.style_classic),
    casual(R.id.style_casual),
    romantica(R.id.style_romantic),
    sensual(R.id.style_sensual),
    sexy(R.id.style_sexy),
    street(R.id.style_street),
    dark(R.id.style_dark),
    punk(R.id.style_punk),
    gotica(R.id.style_gothic),
    roqueira(R.id.style_rock_star),
    country(R.id.style_country),
    hipster(R.id.style_hipster);

    private final int valor;

    StyleIdEnum(int valorOptions){
        valor = valorOptions;
    }

    public int getValor() {
        return valor;
    }

    public static int getEnumByString(String code){
        for(StyleIdEnum e : StyleIdEnum.values()){
            // The match is case-sensitive, and a null code matches nothing because every name is
            // non-null: "casual" gives R.id.style_casual, while "Casual" falls through.
            if(TextUtils.equals(code, e.name())) return e.getValor();
        }

        // 0 signals that no name matched.
        return 0;
    }

}
