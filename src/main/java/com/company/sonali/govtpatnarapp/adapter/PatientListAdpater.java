/*
 * Shows one row per ContentData item with its name and image, and opens a dialog when any row is
 * tapped. showUpdateDialog takes no position and fills no data fields, so every row opens an
 * identical custom_patients_data dialog. Its only wired control is the close icon.
 */
package com.company.sonali.govtpatnarapp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.sonali.govtpatnarapp.R;
import com.company.sonali.govtpatnarapp.model.ContentData;
import com.company.sonali.govtpatnarapp.utility.FontManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PatientListAdpater extends RecyclerView.Adapter<PatientListAdpater.ViewHolder> {
    private Context context;
    /**
     * Stored as passed in. Later changes to the list appear only after the adapter is notified.
     */
    private List<ContentData> patientList ;

    public PatientListAdpater(Context context, List<ContentData> patientList) {
        this.context = context;
        this.patientList = patientList;
    }

    @Override
    public PatientListAdpater.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patient_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {

                // Picasso loads getImg() asynchronously with no transformation, unlike the
                // circular crop used by the other adapters.
                holder.tv_name.setText(patientList.get(i).getName());
                Picasso.with(context).load(patientList.get(i).getImg()).into(holder.image);
                // The click target is the whole ly_patients layout, not a single text view.
                holder.ly_patients.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showUpdateDialog();
                    }
                });


    }

    @Override
    public int getItemCount() {
        // patientList must be non-null. An empty list just shows no rows.
        return patientList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name,tv_description;
        ImageView image;
        LinearLayout ly_patients;

        public ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            ly_patients=(LinearLayout)view.findViewById(R.id.ly_patients);

            // Reads the outer adapter's context, so it must be set before the first holder is
            // created. A Typeface is built once per holder.
            tv_name.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "OpenSans-Regular.ttf"));


        }
    }


    /**
     * Only the close icon is set up here, with its font, entity and dismiss listener. No patient
     * text fields are filled.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final AlertDialog alert = dialogBuilder.create();
        View dialogView = alert.getLayoutInflater().inflate(R.layout.custom_patients_data, null);
        final TextView cross_icon = (TextView) dialogView.findViewById(R.id.cross_icon);
        Typeface materialdesignicons_font = FontManager.getFontTypefaceMaterialDesignIcons(context,
                "materialdesignicons-webfont.otf");
        cross_icon.setTypeface(materialdesignicons_font);
        cross_icon.setText(Html.fromHtml("&#xF5AD;"));

        // The inflated view becomes the custom title, and dismissal goes through the close icon's
        // listener.
        alert.setCustomTitle(dialogView);
        alert.show();
        cross_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();

            }
        });
    }


}
