/*
 * Renders a reply thread with one row per query_details entry. Each row holds two alternative
 * cards: an admin card and a card for every other sender. onBindViewHolder picks one by whether
 * sender_id equals "Admin", shows it and hides the other, then fills that card's message, sender
 * name and circular avatar. Both visibilities are set on every bind because a recycled holder
 * keeps the state of its previous item.
 */
package com.company.sonali.govtpatnarapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.sonali.govtpatnarapp.R;
import com.company.sonali.govtpatnarapp.model.CommentLsitResponseParser;
import com.company.sonali.govtpatnarapp.utility.CircleTransform;
import com.squareup.picasso.Picasso;

public class ReplyQueryAdapter extends RecyclerView.Adapter<ReplyQueryAdapter.ViewHolder> {
    private Context context;
    private CommentLsitResponseParser commentLsitResponseParser;
    String id;

    /**
     * commentLsitResponseParser and its query_details list must be non-null, since both binding
     * and getItemCount read them.
     */
    public ReplyQueryAdapter(Context context, CommentLsitResponseParser commentLsitResponseParser,String id) {
        this.context = context;
        this.commentLsitResponseParser = commentLsitResponseParser;
        this.id=id;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reply_query_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        // The match is case-sensitive and sender_id must be non-null. For example, "Admin" shows
        // card_admin, while "admin" or "42" shows card.
        if (!commentLsitResponseParser.query_details.get(i).sender_id.equals("Admin")) {

            holder.card.setVisibility(View.VISIBLE);
            holder.card_admin.setVisibility(View.GONE);
            holder.tv_description.setText(commentLsitResponseParser.query_details.get(i).message);
            holder.tv_name.setText(commentLsitResponseParser.query_details.get(i).sender_name);
            // Only the visible card's image is loaded. The hidden card's image keeps whatever was
            // loaded into it for an earlier item.
            Picasso.with(context).load(commentLsitResponseParser.query_details.get(i).sender_image).transform(new CircleTransform()).into(holder.image);
        } else {
            holder.card.setVisibility(View.GONE);
            holder.card_admin.setVisibility(View.VISIBLE);
            holder.tv_discription_admin.setText(commentLsitResponseParser.query_details.get(i).message);
            holder.tv_name_admin.setText(commentLsitResponseParser.query_details.get(i).sender_name);
            Picasso.with(context).load(commentLsitResponseParser.query_details.get(i).sender_image).transform(new CircleTransform()).into(holder.image_admin);
        }


    }

    @Override
    public int getItemCount() {
        return commentLsitResponseParser.query_details.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_description, tv_name_admin, tv_discription_admin;
        ImageView image, image_admin;
        LinearLayout card, card_admin;

        public ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            card_admin = (LinearLayout) view.findViewById(R.id.card_admin);
            card = (LinearLayout) view.findViewById(R.id.card);
            image_admin = (ImageView) view.findViewById(R.id.image_admin);
            tv_description = (TextView) view.findViewById(R.id.tv_discription);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name_admin = (TextView) view.findViewById(R.id.tv_name_admin);
            tv_discription_admin = (TextView) view.findViewById(R.id.tv_discription_admin);
            // Only tv_description gets the asset typeface. The name and admin text views keep the
            // layout's font.
            tv_description.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "OpenSans-Regular.ttf"));
        }
    }
}
