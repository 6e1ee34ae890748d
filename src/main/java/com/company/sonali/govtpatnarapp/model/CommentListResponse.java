/*
 * Holds one element of the query_details array read by CommentLsitResponseParser, with every
 * value, including is_new and the ids, kept as a String.
 */
package com.company.sonali.govtpatnarapp.model;

import com.google.gson.annotations.SerializedName;

public class CommentListResponse {

    /**
     * Gson stores a JSON number or boolean here as its text form, so any check on is_new has to be
     * done as text.
     */
    @SerializedName("is_new")
    public String is_new;

    @SerializedName("sender_type")
    public String sender_type;

    @SerializedName("submitted_at")
    public String submitted_at;

    @SerializedName("recipient_id")
    public String recipient_id;

    @SerializedName("message")
    public String message;

    @SerializedName("sender_image")
    public String sender_image;

    @SerializedName("recipient_type")
    public String recipient_type;

    @SerializedName("sender_id")
    public String sender_id;

    @SerializedName("sender_name")
    public String sender_name;

    @SerializedName("message_id")
    public String message_id;

    @SerializedName("ref_query_id")
    public String ref_query_id;
}
