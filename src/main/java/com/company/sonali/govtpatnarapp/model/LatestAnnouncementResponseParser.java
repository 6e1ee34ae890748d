/*
 * Maps the status fields and the announcements array, each element of which becomes a
 * LatestAnnouncementResponse; an absent array leaves the list null.
 */
package com.company.sonali.govtpatnarapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LatestAnnouncementResponseParser {
    @SerializedName("Version")
    public String Version;

    @SerializedName("responseCode")
    public String responseCode;

    @SerializedName("responseMessage")
    public String responseMessage;

    @SerializedName("announcements")
    public List<LatestAnnouncementResponse> announcements;
}
