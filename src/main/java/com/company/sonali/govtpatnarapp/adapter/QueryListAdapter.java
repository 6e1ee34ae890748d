/*
 * Binds query items into rows that show the name, the query text and a circular profile picture,
 * and starts ReplyQueryListActivity for a tapped row. The reply click puts the row's srno,
 * employee_name and query into the intent under "quer_id", "name" and "query". The receiving
 * activity must read those exact keys.
 */
package com.company.sonali.govtpatnarapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.sonali.govtpatnarapp.Activity.ReplyQueryListActivity;
import com.company.sonali.govtpatnarapp.R;
import com.company.sonali.govtpatnarapp.model.QueryResponseParser;
import com.company.sonali.govtpatnarapp.utility.CircleTransform;
import com.squareup.picasso.Picasso;

/**
 * One row per entry in queryResponseParser.queries. The reply button opens that query's reply
 * thread.
 */
public class QueryListAdapter extends RecyclerView.Adapter<QueryListAdapter.ViewHolder> {

    private Context context;
    private QueryResponseParser queryResponseParser;

    /**
     * queryResponseParser and its queries list must be non-null before the adapter is attached,
     * since getItemCount reads queries.size().
     */
    public QueryListAdapter(Context context, QueryResponseParser queryResponseParser) {
        this.context = context;
        this.queryResponseParser = queryResponseParser;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_query_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {


        holder.tv_name.setText(queryResponseParser.queries.get(i).employee_name);
        holder.tv_description.setText(queryResponseParser.queries.get(i).query);
        Picasso.with(context).load(queryResponseParser.queries.get(i).profile_picture).transform(new CircleTransform()).into(holder.image);
        // The listener captures the bound position i and reads queries again at click time, so it
        // sends whatever item sits at i when the row is tapped.
        holder.tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ReplyQueryListActivity.class);
                // The key is spelled "quer_id", and the reply screen must use that same spelling
                // to read the id.
                intent.putExtra("quer_id",queryResponseParser.queries.get(i).srno);
                intent.putExtra("name",queryResponseParser.queries.get(i).employee_name);
                intent.putExtra("query",queryResponseParser.queries.get(i).query);
                context.startActivity(intent);

            }
        });
    }


    @Override
    public int getItemCount() {
        return queryResponseParser.queries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_description;
        /**
         * tv_reply is an ImageView, so the layout id it is read from must point at an image view
         * or the cast fails.
         */
        ImageView image,tv_reply;

        public ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_description = (TextView) view.findViewById(R.id.tv_discription);
            tv_reply = (ImageView) view.findViewById(R.id.tv_reply);


            // Both text views get the asset typeface, and it is created again for every holder.
            tv_description.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "OpenSans-Regular.ttf"));

            tv_name.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "OpenSans-Regular.ttf"));
        }
    }
}
