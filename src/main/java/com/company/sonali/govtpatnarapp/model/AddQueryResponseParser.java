/*
 * Receives responseCode, Version and responseMessage from a JSON reply via Gson; any keys not
 * named here are ignored.
 */
package com.company.sonali.govtpatnarapp.model;

import com.google.gson.annotations.SerializedName;

public class AddQueryResponseParser {

	@SerializedName("responseCode")
	public String responseCode;

	@SerializedName("Version")
	public String Version;

	@SerializedName("responseMessage")
	public String responseMessage;

}
