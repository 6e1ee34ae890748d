/*
 * Shows patients in a vertical list. The list is filled by QueryActivity's static
 * preparePatientData before the adapter is attached.
 */
package com.company.sonali.govtpatnarapp.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.company.sonali.govtpatnarapp.R;
import com.company.sonali.govtpatnarapp.adapter.PatientListAdpater;
import com.company.sonali.govtpatnarapp.model.ContentData;

import java.util.ArrayList;
import java.util.List;

/**
 * The patients screen that employees open from the patient list.
 */
public class PatientsActivity extends AppCompatActivity {
    /**
     * Each activity instance gets its own empty list. The same list object is handed first to
     * preparePatientData and then to the adapter.
     */
    private List<ContentData> patientList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patients);
        RecyclerView tv_recycle_list = (RecyclerView) findViewById(R.id.tv_recycle_list);
        tv_recycle_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // This runs before setAdapter, so the adapter only receives the list after this call has
        // finished with it.
        QueryActivity.preparePatientData(patientList);
        tv_recycle_list.setAdapter(new PatientListAdpater(this, patientList));
    }
}
