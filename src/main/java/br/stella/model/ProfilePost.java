/*
 * Profile as it arrives inside a Token, mapping the avatar, style and private keys and the
 * snake_case keys onto fields, with a nested User. Unlike Profile, email here is a list of
 * strings, and there are no image or evaluation lists.
 */
package br.stella.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProfilePost {
    public int id;
    @SerializedName("user_id")
    public int userId;
    public User user;
    @SerializedName("avatar")
    public Photo photo;
    public String name;
    public int age;
    @SerializedName("skin_color")
    public String skinColor;
    @SerializedName("corpse_type")
    public String corpseType;
    @SerializedName("style")
    public String styles;
    @SerializedName("private")
    public boolean isPrivate;
    public String cep;
    public String city;
    public ArrayList<String> email;
}
