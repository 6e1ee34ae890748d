/*
 * Holds one element of the announcements array read by LatestAnnouncementResponseParser; it has
 * the same six keys as AnnouncementResponse, and Gson fills each one as a String.
 */
package com.company.sonali.govtpatnarapp.model;

import com.google.gson.annotations.SerializedName;

public class LatestAnnouncementResponse {

    @SerializedName("srno")
    public String srno;

    @SerializedName("announcement_date")
    public String announcement_date;

    @SerializedName("thumbnail_image")
    public String thumbnail_image;

    @SerializedName("announcement_title")
    public String announcement_title;

    @SerializedName("announcement_image")
    public String announcement_image;

    @SerializedName("announcement_description")
    public String announcement_description;
}
