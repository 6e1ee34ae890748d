/*
 * Holds one entry of the patients array read by HospitalListResponseParser as seven String fields;
 * a key missing from the JSON leaves its field null.
 */
package com.company.sonali.govtpatnarapp.model;

import com.google.gson.annotations.SerializedName;

public class HospitalListResponse {

    @SerializedName("srno")
    public String srno;

    @SerializedName("hospital_logo")
    public String hospital_logo;

    @SerializedName("hospital_name")
    public String hospital_name;

    @SerializedName("hospital_image")
    public String hospital_image;

    @SerializedName("email")
    public String email;

    @SerializedName("hospital_address")
    public String hospital_address;

    @SerializedName("website")
    public String website;
}
