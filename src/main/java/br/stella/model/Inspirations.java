/*
 * Response carrying a success flag, an error string, and compact inspirations read from the JSON
 * key inspirations.
 */
package br.stella.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Inspirations {
    public boolean success;
    public String error;
    @SerializedName("inspirations")
    public ArrayList<InspirationCompact> inspirationCompactList;
}
