/*
 * Recycler adapter that lists announcements as cards with title, date and thumbnail. The date
 * arrives as year-month-day and is shown as month-day-year, or as received when it does not parse.
 * Tapping a card starts AnnouncementDetailActivity with the announcement's description and full
 * image.
 */
package com.company.sonali.govtpatnarapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.sonali.govtpatnarapp.Activity.AnnouncementDetailActivity;
import com.company.sonali.govtpatnarapp.R;
import com.company.sonali.govtpatnarapp.model.AnnouncementResponseParser;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageListViewHolder> {

    Context context;
    /**
     * Its announcements list drives both the item count and every bind.
     */
    AnnouncementResponseParser announcementResponseParser;
    int[] resource1;
    String[] titles;
    /**
     * Source of values for getRandomIntInRange.
     */
    private Random mRandom = new Random();
    private Activity activity;
    private int screenWidth;

    public ImageListAdapter(Context context, AnnouncementResponseParser announcementResponseParser) {
        this.context = context;
        this.announcementResponseParser = announcementResponseParser;
    }

    @Override
    public ImageListViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return new ImageListViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_announcement_news, parent, false));
    }


    @Override
    public void onBindViewHolder(final ImageListViewHolder holder, final int position) {
        holder.name.setText(announcementResponseParser.announcements.get(position).announcement_title);
        // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
        // over into the next year instead of throwing.
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = f.parse(announcementResponseParser.announcements.get(position).announcement_date);
            // Same fields re-ordered with the month first, dashes kept.
            DateFormat date = new SimpleDateFormat("MM-dd-yyyy");
            holder.date.setText(String.valueOf(date.format(d)));
        } catch (ParseException e) {
            e.printStackTrace();
            // A date in another form is shown as sent, not left from a recycled row.
            holder.date.setText(announcementResponseParser.announcements.get(position).announcement_date);
        }
        // The row shows the small thumbnail, while the click below passes the full
        // announcement_image.
        Picasso.with(context).load(announcementResponseParser.announcements.get(position).thumbnail_image).into(holder.ivImage);
        // position is captured at bind time; if the list changed without notifying the adapter,
        // the click would open another announcement.
        holder.card_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AnnouncementDetailActivity.class);
                intent.putExtra("announcement_discription",announcementResponseParser.announcements.get(position).announcement_description);
                intent.putExtra("announcement_image",announcementResponseParser.announcements.get(position).announcement_image);
                context.startActivity(intent);
            }
        });



    }

    /**
     * Returns a value from min to max inclusive: for max 10 and min 5, nextInt(6) gives 0 to 5,
     * shifted to 5 to 10. When max is below min the bound is zero or negative and nextInt throws
     * IllegalArgumentException.
     */
    protected int getRandomIntInRange(int max, int min) {
        return mRandom.nextInt(max - min + 1) + min;
    }

    @Override
    public int getItemCount() {
        return announcementResponseParser.announcements.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row so binding skips findViewById.
     */
    public class ImageListViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImage;
        TextView name;
        TextView date;
        CardView card_details;

        public ImageListViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            name = (TextView) itemView.findViewById(R.id.name);
            date = (TextView) itemView.findViewById(R.id.date);
            card_details = (CardView) itemView.findViewById(R.id.card_details);
        }
    }
}
