/*
 * Binds patient records into RecyclerView rows and builds two alert dialogs: one showing a single
 * patient's full record, and one listing reports read back from shared preferences. Row binding
 * and the detail dialog both index patientDetailResponseParser.patients by adapter position, so
 * that parser must be set by the first constructor before the adapter is attached. Of the detail
 * dialog's three report buttons, the medical one calls back into patientDetailActivity.getdata(),
 * and the other two pass their URL to openurl. The public no-argument showUpdateDialog parses JSON
 * from preferences into hospitalListResponseParser and hands it to CustomApdater for the list.
 */
package com.company.sonali.govtpatnarapp.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.sonali.govtpatnarapp.Activity.PatientDetailActivity;
import com.company.sonali.govtpatnarapp.R;
import com.company.sonali.govtpatnarapp.model.HospitalListResponseParser;
import com.company.sonali.govtpatnarapp.model.PatientDetailResponseParser;
import com.company.sonali.govtpatnarapp.utility.CircleTransform;
import com.company.sonali.govtpatnarapp.utility.FontManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

/**
 * Shows one row per entry in patientDetailResponseParser.patients. Tapping a row's details view
 * opens a dialog with that patient's full record.
 */
public class PatientDetailAdpater extends RecyclerView.Adapter<PatientDetailAdpater.ViewHolder> {
    private Context context;
    /**
     * Source for every row and for the detail dialog. Only the first constructor assigns it.
     */
    private PatientDetailResponseParser patientDetailResponseParser;
    String URL = "http://www.pdf995.com/samples/pdf.pdf", mResponce = "";
    /**
     * Set by the second constructor and overwritten by each showUpdateDialog() call that parses
     * the stored JSON. When parsing throws, the assignment never happens and the earlier value
     * stays.
     */
    HospitalListResponseParser hospitalListResponseParser;
    /**
     * Reassigned to the report dialog's list view on every showUpdateDialog() call, so it always
     * refers to the most recently built dialog.
     */
    ListView listView;
    String url;


    /**
     * Receiver of getdata() from the medical report button. It must be non-null when that button
     * is tapped.
     */
    PatientDetailActivity patientDetailActivity;

    Dialog dialog;

    public PatientDetailAdpater(Context context, PatientDetailResponseParser patientDetailResponseParser, PatientDetailActivity patientDetailActivity) {
        this.context = context;
        this.patientDetailResponseParser = patientDetailResponseParser;
        this.patientDetailActivity = patientDetailActivity;
    }

    /**
     * Only context and hospitalListResponseParser are set here. patientDetailResponseParser and
     * patientDetailActivity stay null, and getItemCount, onBindViewHolder and
     * showUpdateDialog(int) all read patientDetailResponseParser.
     */
    public PatientDetailAdpater(PatientDetailActivity patientDetailActivity, HospitalListResponseParser hospitalListResponseParser) {
        this.context = patientDetailActivity;
        this.hospitalListResponseParser = hospitalListResponseParser;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params,
        // while RecyclerView still attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patient_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {

        // The click listener below captures i as bound. A rebind of this holder replaces the
        // listener, so the dialog opens for the position the row was last bound at.
        holder.tv_name.setText(patientDetailResponseParser.patients.get(i).patient_name);
        holder.tv_Age.setText(patientDetailResponseParser.patients.get(i).country);
        // Picasso loads the photo asynchronously and passes it through CircleTransform before it
        // reaches holder.image.
        Picasso.with(context).load(patientDetailResponseParser.patients.get(i).patient_photo).transform(new CircleTransform()).into(holder.image);
        holder.tv_views_Detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdateDialog(i);
            }
        });
        holder.tv_contact_no.setText(patientDetailResponseParser.patients.get(i).patient_contact_number);
    }

    @Override
    public int getItemCount() {
        // patients must be non-null here. An empty list just gives no rows.
        return patientDetailResponseParser.patients.size();
    }

    /**
     * Looks up each row's views once per inflated row, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_contact_no, tv_Age, tv_views_Detail;
        ImageView image;
        LinearLayout ly_patients;
        CardView ptinets_card;

        public ViewHolder(View view) {
            super(view);

            image = (ImageView) view.findViewById(R.id.image);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            ly_patients = (LinearLayout) view.findViewById(R.id.ly_patients);
            ptinets_card = (CardView) view.findViewById(R.id.ptinets_card);
            tv_views_Detail = (TextView) view.findViewById(R.id.tv_views_Detail);
            tv_contact_no = (TextView) view.findViewById(R.id.tv_contact_no);
            tv_Age = (TextView) view.findViewById(R.id.tv_Age);


            // Reads the outer adapter's context, so the constructor must have set it before
            // RecyclerView creates the first holder. A new Typeface is built for every holder.
            tv_name.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "OpenSans-Regular.ttf"));

        }
    }


    /**
     * Builds the detail dialog for patients[postion]. It inflates custom_patients_data, fills nine
     * text fields from that record, wires the three report buttons and the close control, then
     * shows the dialog.
     */
    private void showUpdateDialog(final int postion) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        // The dialog is created first so that its own layout inflater is used. Inflating with a
        // null parent means the layout root's params are ignored.
        final AlertDialog alert = dialogBuilder.create();
        View dialogView = alert.getLayoutInflater().inflate(R.layout.custom_patients_data, null);
        final TextView cross_icon = (TextView) dialogView.findViewById(R.id.cross_icon);

        TextView tv_hos_no = (TextView) dialogView.findViewById(R.id.tv_hos_no);
        TextView tv_state_name = (TextView) dialogView.findViewById(R.id.tv_state_name);
        TextView tv_patient_age = (TextView) dialogView.findViewById(R.id.tv_patient_age);
        TextView tv_patient_address = (TextView) dialogView.findViewById(R.id.tv_patient_address);
        TextView tv_hos_name = (TextView) dialogView.findViewById(R.id.tv_hos_name);
        TextView tv_department_name = (TextView) dialogView.findViewById(R.id.tv_department_name);
        TextView tv_doc_name = (TextView) dialogView.findViewById(R.id.tv_doc_name);
        TextView tv_patient_des = (TextView) dialogView.findViewById(R.id.tv_patient_des);
        TextView tv_last_vis = (TextView) dialogView.findViewById(R.id.tv_last_vis);
        TextView tv_patient_medical = (TextView) dialogView.findViewById(R.id.tv_patient_medical);
        TextView tv_patient_medical_Image = (TextView) dialogView.findViewById(R.id.tv_patient_medical_Image);
        TextView tv_patient_passport_no = (TextView) dialogView.findViewById(R.id.tv_patient_passport_no);
        TextView tv_patient_discharge_Image = (TextView) dialogView.findViewById(R.id.tv_patient_discharge_Image);
        TextView tv_patient_investigation_Image = (TextView) dialogView.findViewById(R.id.tv_patient_investigation_Image);


        // Every field re-reads the record at postion, so postion must lie within patients' range
        // or get throws.
        tv_hos_name.setText(patientDetailResponseParser.patients.get(postion).hospital_name);
        tv_state_name.setText(patientDetailResponseParser.patients.get(postion).state);
        tv_patient_address.setText(patientDetailResponseParser.patients.get(postion).address);
        tv_patient_age.setText(patientDetailResponseParser.patients.get(postion).age);
        tv_department_name.setText(patientDetailResponseParser.patients.get(postion).department_name);
        tv_doc_name.setText(patientDetailResponseParser.patients.get(postion).doctor_name);
        tv_last_vis.setText(patientDetailResponseParser.patients.get(postion).last_visit);
        tv_patient_des.setText(patientDetailResponseParser.patients.get(postion).disease);
        tv_patient_passport_no.setText(patientDetailResponseParser.patients.get(postion).passport_no);
        tv_patient_medical_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only null counts as missing, so an empty string still opens the report list. The
                // URL itself is never opened here. The activity fetches the reports and opens the
                // list dialog once they are stored under "report".
                String medical_url = patientDetailResponseParser.patients.get(postion).medical_report;
                if (medical_url != null) {

                    patientDetailActivity.getdata();
                } else {
                    Toast.makeText(context, "Medical Report not found", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_patient_discharge_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only null skips opening. An empty or malformed string still goes to openurl.
                String discharge_url = patientDetailResponseParser.patients.get(postion).discharge_summary;
                if (discharge_url != null) {
                    openurl(discharge_url);

                } else {
                    Toast.makeText(context, "Discharge Report not found", Toast.LENGTH_SHORT).show();
                }

            }
        });
        tv_patient_investigation_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same null-only check as the discharge button.
                String investigation_url = patientDetailResponseParser.patients.get(postion).investigation_report;
                if (investigation_url != null) {

                    openurl(investigation_url);
                } else {
                    Toast.makeText(context, "Investigation Report not found", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // The FontManager typeface is applied to cross_icon so that the character from the entity
        // below is drawn in that font.
        Typeface materialdesignicons_font = FontManager.getFontTypefaceMaterialDesignIcons(context,
                "materialdesignicons-webfont.otf");
        cross_icon.setTypeface(materialdesignicons_font);
        cross_icon.setText(Html.fromHtml("&#xF5AD;"));

        // The whole inflated layout is set as the custom title, not as the dialog body. The close
        // listener can be set after show() because it only needs the final alert reference.
        alert.setCustomTitle(dialogView);
        alert.show();
        cross_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();

            }
        });
    }

    // Shows the report list saved in the "report" preferences
    public void showUpdateDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final AlertDialog alert = dialogBuilder.create();
        View dialogView = alert.getLayoutInflater().inflate(R.layout.item_report_data, null);
        final TextView cross_icon = (TextView) dialogView.findViewById(R.id.cross_icon);
        // No typeface is set on cross_icon in this method, unlike in the detail dialog.
        cross_icon.setText(Html.fromHtml("&#xF12C;"));
        listView = (ListView) dialogView.findViewById(R.id.listview);
        listView.setScrollContainer(false);
        listView.setVerticalScrollBarEnabled(false);

        SharedPreferences prefs = context.getSharedPreferences("report",
                Context.MODE_PRIVATE);
        // Reads key "hii" from the "report" preferences file, with an empty-string default when
        // the key is absent.
        String notification_messge = prefs.getString("hii", "");

        Gson gson = new Gson();

        // Malformed JSON is only logged. The list may then come from an earlier call or from the
        // second constructor.
        try {
            hospitalListResponseParser = gson.fromJson(notification_messge, HospitalListResponseParser.class);

        } catch (JsonSyntaxException e) {

            e.printStackTrace();
        }
        if (hospitalListResponseParser != null) {

            // The list is filled only when responseCode is exactly "200", and responseCode must be
            // non-null. Otherwise the dialog still shows, with an empty list.
            if (hospitalListResponseParser.responseCode.equals("200")) {
                CustomApdater customAdapter = new CustomApdater(context, hospitalListResponseParser);

                listView.setAdapter(customAdapter);

            }
        }

        alert.setCustomTitle(dialogView);
        alert.show();
        cross_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();

            }
        });
    }


    /**
     * Hands the URL to any app that handles ACTION_VIEW, or says so when no app matches. A
     * non-Activity context also needs FLAG_ACTIVITY_NEW_TASK.
     */
    public void openurl(String url) {


        // Uri.parse does not validate the string. A URI that no app claims fails at startActivity
        // and is caught below.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app can open this report", Toast.LENGTH_SHORT).show();
        }


    }


}
