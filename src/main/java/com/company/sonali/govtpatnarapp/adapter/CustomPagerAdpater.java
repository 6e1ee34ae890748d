/*
 * Pager adapter with one page per announcement from a parsed response. Each page shows the
 * announcement's title and an image loaded by Picasso, and a tap opens AnnouncementDetailActivity
 * with that announcement's description and image.
 */
package com.company.sonali.govtpatnarapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.sonali.govtpatnarapp.Activity.AnnouncementDetailActivity;
import com.company.sonali.govtpatnarapp.R;
import com.company.sonali.govtpatnarapp.model.LatestAnnouncementResponseParser;
import com.squareup.picasso.Picasso;

public class CustomPagerAdpater extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    int[] resource;
    int[] resoucre;
    String[] titles;
    String[] title;

    /**
     * Every page comes from this object's announcements list, which is read on each call, so its
     * size must not change without notifying the pager.
     */
    LatestAnnouncementResponseParser latestAnnouncementResponseParser;

    public CustomPagerAdpater(Context context, LatestAnnouncementResponseParser latestAnnouncementResponseParser) {
        mContext = context;
        this.latestAnnouncementResponseParser = latestAnnouncementResponseParser;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return latestAnnouncementResponseParser.announcements.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching; the view is added to the container at the end of this
        // method.
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

         ImageView imageView = itemView.findViewById(R.id.image);
        TextView tv_text = itemView.findViewById(R.id.tv_text);
        LinearLayout first_layout = itemView.findViewById(R.id.first_layout);
        tv_text.setText(latestAnnouncementResponseParser.announcements.get(position).announcement_title);
        // The placeholder drawable shows while the announcement image loads.
        Picasso.with(mContext).load(latestAnnouncementResponseParser.announcements.get(position).announcement_image)
                .placeholder(R.drawable.latest_announcement1)
                .into(imageView);

        // position is captured per page, so each click reads the announcement that page was built
        // for.
        first_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AnnouncementDetailActivity.class);
               intent.putExtra("announcement_discription",latestAnnouncementResponseParser.announcements.get(position).announcement_description);
               intent.putExtra("announcement_image",latestAnnouncementResponseParser.announcements.get(position).announcement_image);
                mContext.startActivity(intent);
            }
        });
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Assumes the pager_item root is a LinearLayout; any other root type would throw
        // ClassCastException here.
        container.removeView((LinearLayout) object);
    }
}
