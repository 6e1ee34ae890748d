/*
 * Shows one announcement: init reads the description and image URL from the launching Intent's
 * extras, puts the description in tv_discription_detail and has Picasso load the image into img,
 * with a placeholder drawable until it arrives.
 */
package com.company.sonali.govtpatnarapp.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.sonali.govtpatnarapp.R;
import com.squareup.picasso.Picasso;

public class AnnouncementDetailActivity extends AppCompatActivity {
    TextView tv_discription,tv_discription_detail;
    ImageView img;
    String announcement_discription,announcemnet_image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_detail);
        init();
    }
    public void init(){
        tv_discription = (TextView) findViewById(R.id.tv_discription);
        tv_discription_detail = (TextView) findViewById(R.id.tv_discription_detail);
        img = (ImageView) findViewById(R.id.img);
        // The starting Intent must carry extras; with none at all, getExtras returns null and the
        // next line throws.
        Bundle bundle = getIntent().getExtras();
        announcement_discription = bundle.getString("announcement_discription");
        announcemnet_image = bundle.getString("announcement_image");
        tv_discription_detail.setText(announcement_discription);
        Picasso.with(this)
                .load(announcemnet_image)
                .placeholder(R.drawable.latest_announcement1)
                .into(img);
    }
}
