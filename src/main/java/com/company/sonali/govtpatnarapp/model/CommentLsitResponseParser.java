/*
 * Maps a reply's status fields and its query_details array, whose elements become
 * CommentListResponse objects.
 */
package com.company.sonali.govtpatnarapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentLsitResponseParser {

	@SerializedName("responseCode")
	public String responseCode;

	@SerializedName("Version")
	public String Version;

	@SerializedName("responseMessage")
	public String responseMessage;

	@SerializedName("query_details")
	public List<CommentListResponse> query_details;
}
