/*
 * Adapts the patients list of one parsed hospital-list response to a ListView. Each row shows an
 * entry's hospital_name in the platform's one-line text layout. The count, the items and the views
 * all read that same live list, so a change to it shows only after the adapter is told.
 */
package com.company.sonali.govtpatnarapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.sonali.govtpatnarapp.model.HospitalListResponseParser;

/**
 * Lists the medical reports of the report dialog, one row per entry of patients.
 */
public class CustomApdater extends BaseAdapter {
    Context context;
    HospitalListResponseParser hospitalListResponseParser;

    public CustomApdater(Context context, HospitalListResponseParser hospitalListResponseParser) {
        this.context = context;
        this.hospitalListResponseParser = hospitalListResponseParser;
    }

    @Override
    public int getCount() {
        return hospitalListResponseParser.patients.size();
    }

    @Override
    public Object getItem(int position) {
        return hospitalListResponseParser.patients.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not follow its entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered. The cast below works
            // because simple_list_item_1 has a TextView as its root.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(hospitalListResponseParser.patients.get(position).hospital_name);
        return convertView;
    }
}
