/*
 * The profile reply that UserProfileFragment parses: its responseCode is compared with "200" and,
 * on a match, userDetails is read.
 */
package com.company.sonali.govtpatnarapp.model;

import com.google.gson.annotations.SerializedName;

public class UserProfileResponseParser {

    /**
     * The key is camel-cased userDetails; Gson leaves this field null if the JSON spells it
     * differently.
     */
    @SerializedName("userDetails")
    public UserProfileResponse userDetails;

    @SerializedName("Version")
    public String Version;

    @SerializedName("responseCode")
    public String responseCode;

    @SerializedName("responseMessage")
    public String responseMessage;
}
