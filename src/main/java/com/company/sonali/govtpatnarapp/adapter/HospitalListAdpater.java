/*
 * Recycler adapter that lists hospitals from a parsed response, binding each row's name and a logo
 * that Picasso crops to a circle. Tapping a row starts HospitalDetailsActivity with the hospital's
 * name, address, email, website and image as extras. The view holder sets the row font from
 * assets. A private helper builds a dialog of icon-font glyphs over the custom_hospital_data
 * layout.
 */
package com.company.sonali.govtpatnarapp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.sonali.govtpatnarapp.Activity.HospitalDetailsActivity;
import com.company.sonali.govtpatnarapp.R;
import com.company.sonali.govtpatnarapp.model.HospitalListResponseParser;
import com.company.sonali.govtpatnarapp.utility.CircleTransform;
import com.company.sonali.govtpatnarapp.utility.FontManager;
import com.squareup.picasso.Picasso;

public class HospitalListAdpater extends RecyclerView.Adapter<HospitalListAdpater.ViewHolder> {

    private Context context;
    /**
     * Rows are read from this object's "patients" list, which holds the hospital entries.
     */
    private HospitalListResponseParser hospitalListResponseParser;


    public HospitalListAdpater(Context context, HospitalListResponseParser hospitalListResponseParser) {
        this.context = context;
        this.hospitalListResponseParser = hospitalListResponseParser;
    }


    @Override
    public HospitalListAdpater.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_hosipital_list, parent, false);
        return new HospitalListAdpater.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final HospitalListAdpater.ViewHolder holder, final int position) {
        holder.tv_hospital_name.setText(hospitalListResponseParser.patients.get(position).hospital_name);
        // Shows the placeholder while loading, then applies CircleTransform to the logo.
        Picasso.with(context).load(hospitalListResponseParser.patients.get(position).hospital_logo)
                .placeholder(R.drawable.fortis)
                .transform(new CircleTransform())
                .into(holder.image);
        // The list is read again at click time through the captured position, so it must not shift
        // without notifying the adapter.
        holder.ly_main.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(context, HospitalDetailsActivity.class);
               // The name is sent under both "hos" and "hospital_name", so the detail screen can
               // read it by either key.
               intent.putExtra("hos",hospitalListResponseParser.patients.get(position).hospital_name);
               intent.putExtra("address",hospitalListResponseParser.patients.get(position).hospital_address);
               intent.putExtra("email",hospitalListResponseParser.patients.get(position).email);
               intent.putExtra("website",hospitalListResponseParser.patients.get(position).website);
               intent.putExtra("hospital_image",hospitalListResponseParser.patients.get(position).hospital_image);
               intent.putExtra("hospital_name",hospitalListResponseParser.patients.get(position).hospital_name);
               context.startActivity(intent);
           }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is the list size.
        return hospitalListResponseParser.patients.size();
    }

    /**
     * Declared non-static so its constructor can reach the adapter's context to load the font.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView tv_hospital_name;
        LinearLayout ly_main;
        LinearLayout ly_comment;
        ImageView img_tag;


        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            ly_main = (LinearLayout) itemView.findViewById(R.id.ly_main);
            tv_hospital_name = (TextView) itemView.findViewById(R.id.tv_hospital_name);
            // Loads the font from assets for each new holder; Typeface.createFromAsset throws if
            // the file is not in assets.
            tv_hospital_name.setTypeface(Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf"));

        }
    }


    /**
     * Builds an AlertDialog whose custom title is the inflated custom_hospital_data layout, fills
     * several text views with the same icon-font glyph, and lets cross_icon close it.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog alert = builder.create();
        final View view = alert.getLayoutInflater().inflate(R.layout.custom_hospital_data, null);
        TextView cross_icon = (TextView) view.findViewById(R.id.cross_icon);
        TextView tv_hos_name = (TextView) view.findViewById(R.id.cross_icon);
        TextView tv_patient_address = (TextView) view.findViewById(R.id.cross_icon);
        TextView tv_hos_no = (TextView) view.findViewById(R.id.cross_icon);
        TextView tv_patient_passport_no = (TextView) view.findViewById(R.id.tv_patient_passport_no);

        // Each view below shows the same entity rendered through Html.fromHtml, which only appears
        // as an icon when drawn with this typeface.
        Typeface materialdesignicons_font = FontManager.getFontTypefaceMaterialDesignIcons(context,
                "materialdesignicons-webfont.otf");
        cross_icon.setTypeface(materialdesignicons_font);
        cross_icon.setText(Html.fromHtml("&#xF5AD;"));

        tv_hos_name.setTypeface(materialdesignicons_font);
        tv_hos_name.setText(Html.fromHtml("&#xF5AD;"));

        tv_patient_address.setTypeface(materialdesignicons_font);
        tv_patient_address.setText(Html.fromHtml("&#xF5AD;"));

        tv_hos_no.setTypeface(materialdesignicons_font);
        tv_hos_no.setText(Html.fromHtml("&#xF5AD;"));

        tv_patient_passport_no.setTypeface(materialdesignicons_font);
        tv_patient_passport_no.setText(Html.fromHtml("&#xF5AD;"));
        // Only the passport view gets a color, green.
        tv_patient_passport_no.setTextColor(Color.GREEN);

        alert.setCustomTitle(view);
        alert.show();
        // alert is final so this listener can reach it; a tap on cross_icon dismisses the dialog.
        cross_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });


    }
}
