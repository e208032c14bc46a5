/*
 * Error payload holding a title string and a message string.
 */
package br.stella.model;

public class EvaluationError {
    public String title;
    public String message;
}
