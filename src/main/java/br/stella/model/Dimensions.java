/*
 * Plain grid size value holding a column count and a row count.
 */
package br.stella.model;

public class Dimensions {
    public int columns;
    public int rows;
}
