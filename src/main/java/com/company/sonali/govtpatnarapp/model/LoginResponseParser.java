/*
 * Maps a reply's status fields and the nested userdetails object, which Gson builds as a
 * LoginResponse.
 */
package com.company.sonali.govtpatnarapp.model;

import com.google.gson.annotations.SerializedName;

public class LoginResponseParser {

    /**
     * The key is all lower case here, unlike userDetails in UserProfileResponseParser.
     */
    @SerializedName("userdetails")
    public LoginResponse userdetails;

    @SerializedName("Version")
    public String Version;

    @SerializedName("responseCode")
    public String responseCode;

    @SerializedName("responseMessage")
    public String responseMessage;
}
