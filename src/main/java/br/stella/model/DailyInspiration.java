/*
 * Response wrapper pairing a success flag with the Inspiration it carries.
 */
package br.stella.model;

public class DailyInspiration {
    public boolean success;
    public Inspiration inspiration;
}
