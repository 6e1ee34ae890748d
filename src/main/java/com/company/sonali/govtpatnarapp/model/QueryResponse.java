/*
 * Holds one element of the queries array read by QueryResponseParser as eight String fields, with
 * query and query_response kept under separate keys.
 */
package com.company.sonali.govtpatnarapp.model;

import com.google.gson.annotations.SerializedName;

public class QueryResponse {

    @SerializedName("profile_picture")
    public String profile_picture;

    @SerializedName("userId")
    public String userId;

    @SerializedName("srno")
    public String srno;

    @SerializedName("query_response")
    public String query_response;

    @SerializedName("query")
    public String query;

    @SerializedName("user_name")
    public String user_name;

    @SerializedName("employee_name")
    public String employee_name;

    @SerializedName("submitted_at")
    public String submitted_at;
}
