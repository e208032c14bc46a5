/*
 * Compact inspiration: an id, a thumbnail photo from the JSON key thumb, text, and two color
 * values and a page value, each defaulting to 0.
 */
package br.stella.model;

import com.google.gson.annotations.SerializedName;

public class InspirationCompact {

    public int id;
    @SerializedName("thumb")
    public Photo photo;
    public String text;
    public int colorBackgroundText = 0;
    public int colorText = 0;
    public int page = 0;
}
