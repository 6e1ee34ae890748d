/*
 * Holds thirteen String fields, which Gson maps from the keys named in @SerializedName; it repeats
 * the twelve keys of ForgotPasswordResponse and adds sVersionCode.
 */
package com.company.sonali.govtpatnarapp.model;

import com.google.gson.annotations.SerializedName;

public class PatientResponse {

    @SerializedName("FatherOccupation")
    public String FatherOccupation;

    @SerializedName("sadmission")
    public String sadmission;

    @SerializedName("sfathername")
    public String sfathername;

    @SerializedName("profile_photo")
    public String profile_photo;

    @SerializedName("smobile")
    public String smobile;

    @SerializedName("sname")
    public String sname;

    @SerializedName("srollno")
    public String srollno;

    @SerializedName("spassword")
    public String spassword;

    @SerializedName("MotherEducation")
    public String MotherEducation;

    @SerializedName("Address")
    public String Address;

    @SerializedName("MotherName")
    public String MotherName;

    @SerializedName("sclass")
    public String sclass;

    /**
     * Stored as text like the other fields, so Gson converts a JSON number here to its string
     * form.
     */
    @SerializedName("sVersionCode")
    public String sVersionCode;
}
