/*
 * Response wrapper that carries only a success flag.
 */
package br.stella.model;

public class Favorite {
    public boolean success;
}
