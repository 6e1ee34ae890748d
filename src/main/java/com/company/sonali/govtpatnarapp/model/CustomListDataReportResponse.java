/*
 * Holds one element of the announcements array read by CustomListDataReportResponseParser as five
 * String fields.
 */
package com.company.sonali.govtpatnarapp.model;

import com.google.gson.annotations.SerializedName;

public class CustomListDataReportResponse {

    @SerializedName("sadmission")
    public String sadmission;

    @SerializedName("profile_photo")
    public String profile_photo;

    @SerializedName("sname")
    public String sname;

    @SerializedName("srollno")
    public String srollno;

    @SerializedName("sclass")
    public String sclass;
}
