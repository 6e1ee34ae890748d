/*
 * Holds the userDetails object nested in UserProfileResponseParser. UserProfileFragment copies
 * seven of its fields (userId, employee_name, address, gender, email, contact_number and
 * profile_picture) into stored preferences.
 */
package com.company.sonali.govtpatnarapp.model;

import com.google.gson.annotations.SerializedName;

public class UserProfileResponse {

    @SerializedName("userId")
    public String userId;

    @SerializedName("profile_picture")
    public String profile_picture;

    @SerializedName("address")
    public String address;

    @SerializedName("gender")
    public String gender;

    @SerializedName("srno")
    public String srno;

    @SerializedName("contact_number")
    public String contact_number;

    @SerializedName("email")
    public String email;

    @SerializedName("password")
    public String password;

    @SerializedName("employee_name")
    public String employee_name;

    @SerializedName("country")
    public String country;

    @SerializedName("state")
    public String state;
}
