/*
 * Pairs constant names with drawable resource ids, and getValor returns the id. Many names share a
 * drawable: D301 and N301 both give ic_cd_alt, and D802 and N802 both give ic_cloud. The id alone
 * therefore cannot tell which constant produced it.
 */
package br.stella.util;

import br.stella.stella.R;

public enum MappingIconTemperatureEnum {

    D200(R.drawable.ic_cls),
    N200(R.drawable.ic_clm),
    _212(R.drawable.ic_cl),

    D300(R.drawable.ic_cdm_alt),
    N300(R.drawable.ic_cds_alt),
    D301(R.drawable.ic_cd_alt),
    N301(R.drawable.ic_cd_alt),

    D500(R.drawable.ic_cds),
    N500(R.drawable.ic_cdm),
    D501(R.drawable.ic_crs),
    N501(R.drawable.ic_crm),
    D502(R.drawable.ic_cr),
    N502(R.drawable.ic_cr),
    D521(R.drawable.ic_cd),
    N521(R.drawable.ic_cd),

    D600(R.drawable.ic_css),
    N600(R.drawable.ic_csm),
    D601(R.drawable.ic_cs_2),
    N601(R.drawable.ic_cs_2),
    D602(R.drawable.ic_cssa),
    N602(R.drawable.ic_csa),
    _602(R.drawable.ic_cssa),
    D611(R.drawable.ic_chs),
    N611(R.drawable.ic_chm),
    D615(R.drawable.ic_ch),
    N615(R.drawable.ic_ch),

    D800(R.drawable.ic_sun),
    N800(R.drawable.ic_moon_two),
    D801(R.drawable.ic_cs),
    N801(R.drawable.ic_cm),
    D802(R.drawable.ic_cloud),
    N802(R.drawable.ic_cloud),
    D804(R.drawable.ic_cr_alt),
    N804(R.drawable.ic_cr_alt),
    D906(R.drawable.ic_chs_alt),
    N906(R.drawable.ic_chm_alt),
    _906(R.drawable.ic_ch_alt),

    /**
     * These three reuse the drawables of N800, D802 and D800.
     */
    NIGHT(R.drawable.ic_moon_two),
    CLOUD(R.drawable.ic_cloud),
    DAY(R.drawable.ic_sun);

    /**
     * Final, so it is set once, by the constructor.
     */
    private final int valor;

    MappingIconTemperatureEnum(int valorOptions){
        valor = valorOptions;
    }

    public int getValor(){ return valor; }
}
