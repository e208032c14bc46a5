/*
 * Menu entry pairing a title string with an int icon value, both set by the constructor.
 */
package br.stella.model;

public class MenuNavigation {

    public String title;
    public int icon;

    public MenuNavigation(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }
}
