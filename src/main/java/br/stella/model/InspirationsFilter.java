/*
 * Response carrying a success flag and a list of Image results.
 */
package br.stella.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InspirationsFilter {
    public boolean success;
    @SerializedName("images")
    public List<Image> images;
}
