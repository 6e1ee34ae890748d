/*
 * Shows the details of one hospital that arrive in the launching Intent's extras, and links three
 * rows to other apps: a browser, a phone call and an email chooser. onCreate asks for CALL_PHONE
 * first, then binds the views, copies the extras into fields, fills the text views and loads the
 * image with Picasso. The click listeners read those same fields later, so each action uses the
 * values captured when the screen was created.
 */
package com.company.sonali.govtpatnarapp.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.sonali.govtpatnarapp.R;
import com.company.sonali.govtpatnarapp.utility.FontManager;
import com.squareup.picasso.Picasso;

public class HospitalDetailsActivity extends AppCompatActivity {
    ImageView img_profile;
    TextView tvClinic,tv_hos_icon, tv_hos_name, tv_patient_address, tv_patient_passport_no, tv_website;
    String hospital;
    int images;
    String address;
    String email;
    String website, image, hospital_name;
    LinearLayout call, website_layout, mail_layout;
    /**
     * Request code handed to requestPermissions; the class has no result callback, so the grant is
     * checked again on each call tap instead.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_details);
        // The permission dialog is asynchronous, so setup below continues whatever the user later
        // answers.
        checkRuntimePermission();

        img_profile = (ImageView) findViewById(R.id.img_profile);
        tv_hos_name = (TextView) findViewById(R.id.tv_hos_name);
        tv_patient_address = (TextView) findViewById(R.id.tv_patient_address);
        tv_patient_passport_no = (TextView) findViewById(R.id.tv_patient_passport_no);
        tv_website = (TextView) findViewById(R.id.tv_website);
        tvClinic=(TextView)findViewById(R.id.tvClinic);
        tv_hos_icon = (TextView) findViewById(R.id.tv_hos_icon);
        call = (LinearLayout) findViewById(R.id.call);
        website_layout = (LinearLayout) findViewById(R.id.website_layout);
        mail_layout = (LinearLayout) findViewById(R.id.mail_layout);

        // The launching Intent must carry extras, because getExtras() returns null when there are
        // none and the reads below would then throw; a missing key gives null for the strings and
        // 0 for "image".
        Bundle bundle = getIntent().getExtras();
        hospital = bundle.getString("hos");
        images = bundle.getInt("image");
        address = bundle.getString("address");
        email = bundle.getString("email");
        website = bundle.getString("website");
        image = bundle.getString("hospital_image");
        hospital_name = bundle.getString("hospital_name");
        Log.d("", "data a rh h" + hospital + images);

        tv_hos_name.setText(hospital);
        tv_patient_address.setText(address);
        tv_patient_passport_no.setText(email);
        tv_website.setText(website);
        tvClinic.setText(hospital_name);
        // The email row is drawn red and the website row blue, styling them as tappable links.
        tv_patient_passport_no.setTextColor(Color.RED);
        tv_website.setTextColor(Color.BLUE);
        Typeface fontFace=FontManager.getFontTypefaceMaterialDesignIcons(this,
                "materialdesignicons-webfont.otf");
        tv_hos_icon.setTypeface(fontFace);
        // Html.fromHtml turns the numeric character reference into one character, which the icon
        // typeface set just above draws as a glyph.
        tv_hos_icon.setText(Html.fromHtml ("&#xF3F6;"));
        // The placeholder drawable stays in img_profile until the image at the "hospital_image"
        // URL has loaded.
        Picasso
                .with(this)
                .load(image)
                .placeholder(R.drawable.fortis_hospital)  // optional
                .into(img_profile);

        website_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(website); // missing 'http://' will cause crashed
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // The tel: URI is built from the "hos" extra, the same value shown in tv_hos_name.
                callIntent.setData(Uri.parse("tel:" + hospital));
                // Checked at click time because the request in onCreate may have been denied or
                // still be pending; without the grant the tap does nothing.
                if (ActivityCompat.checkSelfPermission(HospitalDetailsActivity.this,
                        Manifest.permission.CALL_PHONE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
            }
        });
        mail_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uri.fromParts encodes the address into a mailto: URI, and ACTION_SENDTO limits
                // the handlers to apps that accept that scheme.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto",email, null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                intent.putExtra(Intent.EXTRA_TEXT, "Body");
                // The chooser makes the user pick an email app on every tap, prefilled with fixed
                // subject and body text.
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });
    }
    /**
     * Shows the system permission prompt only when CALL_PHONE is not yet granted; otherwise it
     * does nothing.
     */
    void checkRuntimePermission()
    {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_CALL_PHONE);
        }
    }
}
