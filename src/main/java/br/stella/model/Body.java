/*
 * Name/value string pair, with both fields set by the constructor and left publicly mutable.
 */
package br.stella.model;

public class Body {

    public String name;
    public String value;

    public Body(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
