/*
 * Holds one element of the patients array read by PatientDetailResponseParser as twenty String
 * fields filled by Gson.
 */
package com.company.sonali.govtpatnarapp.model;

import com.google.gson.annotations.SerializedName;

public class PatientDetailResponse {

    /**
     * Report fields hold whatever string the server sends; nothing in this class loads or
     * interprets them.
     */
    @SerializedName("investigation_report")
    public String investigation_report;

    @SerializedName("doctor_name")
    public String doctor_name;

    /**
     * Date fields such as travel_date, last_visit and arrival_date keep the raw JSON text, and
     * nothing here parses or checks their format.
     */
    @SerializedName("travel_date")
    public String travel_date;

    @SerializedName("department_name")
    public String department_name;

    @SerializedName("country")
    public String country;

    @SerializedName("disease")
    public String disease;

    @SerializedName("medical_report")
    public String medical_report;

    @SerializedName("patient_photo")
    public String patient_photo;

    @SerializedName("passport_no")
    public String passport_no;

    @SerializedName("hospital_name")
    public String hospital_name;

    @SerializedName("last_visit")
    public String last_visit;

    @SerializedName("patient_name")
    public String patient_name;

    @SerializedName("address")
    public String address;

    @SerializedName("arrival_date")
    public String arrival_date;

    @SerializedName("state")
    public String state;

    @SerializedName("discharge_summary")
    public String discharge_summary;

    @SerializedName("gender")
    public String gender;

    /**
     * age is also a String, so a JSON number arrives in its text form; for example, 42 becomes
     * "42".
     */
    @SerializedName("age")
    public String age;

    @SerializedName("srno")
    public String srno;

    @SerializedName("patient_contact_number")
    public String patient_contact_number;
}
