/*
 * Response with a success flag, a ProfilePost under the key profile, an int code, and error text
 * read from the JSON key erros.
 */
package br.stella.model;

import com.google.gson.annotations.SerializedName;

public class Token {
    public boolean success;
    @SerializedName("profile")
    public ProfilePost profilePost;
    public int code;
    @SerializedName("erros")
    public String errors;
}
