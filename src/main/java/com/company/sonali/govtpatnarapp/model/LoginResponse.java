/*
 * Holds the userdetails object nested inside LoginResponseParser as eleven String fields, which
 * Gson maps from the keys named in @SerializedName.
 */
package com.company.sonali.govtpatnarapp.model;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("gender")
    public String gender;

    @SerializedName("contact_number")
    public String contact_number;

    @SerializedName("email")
    public String email;

    @SerializedName("address")
    public String address;

    @SerializedName("password")
    public String password;

    @SerializedName("country")
    public String country;

    @SerializedName("usertype")
    public String usertype;

    @SerializedName("employee_name")
    public String employee_name;

    @SerializedName("srno")
    public String srno;

    @SerializedName("state")
    public String state;

    /**
     * The key is mixed case, so the JSON must spell it exactly userId for Gson to fill this field.
     */
    @SerializedName("userId")
    public String userId;


}
