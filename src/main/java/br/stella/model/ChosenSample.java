/*
 * Wraps a single Photo reference held in a private field.
 */
package br.stella.model;

public class ChosenSample {

    private Photo photo;

}
