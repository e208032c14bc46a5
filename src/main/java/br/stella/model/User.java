/*
 * User account data mapped from snake_case JSON keys. Every field is a String, including userId,
 * which is read from the key id.
 */
package br.stella.model;

import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("type_user")
    public String typeUser;
    @SerializedName("social_id")
    public String socialId;
    @SerializedName("authentication_token")
    public String authenticationToken;
    @SerializedName("full_name")
    public String fullName;
    @SerializedName("id")
    public String userId;
    public String email;
}
