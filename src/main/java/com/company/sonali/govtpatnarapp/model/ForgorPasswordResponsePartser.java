/*
 * Maps only the three status fields Version, responseCode and responseMessage from a JSON reply.
 */
package com.company.sonali.govtpatnarapp.model;

import com.google.gson.annotations.SerializedName;

public class ForgorPasswordResponsePartser {
    @SerializedName("Version")
    public String Version;

    @SerializedName("responseCode")
    public String responseCode;

    @SerializedName("responseMessage")
    public String responseMessage;
}
