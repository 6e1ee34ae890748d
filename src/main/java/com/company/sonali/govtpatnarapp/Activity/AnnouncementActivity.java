/*
 * Loads two announcement lists from the server and shows them on one screen: a two-column grid in
 * rvImageList and an auto-scrolling pager. onCreate reads the stored registration id into deviceId
 * and the "Help" flag, then, when online, starts AnnouncementDetailAsync and
 * LatestAnnouncementDetailAsync. Each task posts userId, deviceId and usertype on a worker thread
 * and parses the first reply line with Gson on the main thread. Both tasks share one progress
 * dialog and write the shared mResponce. A successful pager reply starts a Timer that posts page
 * moves through a Handler, and onDestroy cancels it. When the flag is true, onCreate clears it and
 * shows a dialog that can reload the grid or open the dashboard.
 */
package com.company.sonali.govtpatnarapp.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.sonali.govtpatnarapp.R;
import com.company.sonali.govtpatnarapp.Service.CommonMethod;
import com.company.sonali.govtpatnarapp.Service.HttpUtility;
import com.company.sonali.govtpatnarapp.adapter.CustomPagerAdpater;
import com.company.sonali.govtpatnarapp.adapter.ImageListAdapter;
import com.company.sonali.govtpatnarapp.balltrianglecustomprogress.BallTriangleDialog;
import com.company.sonali.govtpatnarapp.model.AnnouncementResponseParser;
import com.company.sonali.govtpatnarapp.model.LatestAnnouncementResponseParser;
import com.company.sonali.govtpatnarapp.utility.FontManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AnnouncementActivity extends AppCompatActivity {

    ViewPager pager;
    CustomPagerAdpater customPagerAdpater;
    private RecyclerView rvImageList;
    /**
     * Hold the last parsed replies; a parse failure sets the matching field to null, and the
     * pager's Runnable reads the latest one on every tick.
     */
    AnnouncementResponseParser announcementResponseParser;
    LatestAnnouncementResponseParser latestAnnouncementResponseParser;
    BallTriangleDialog pDialog;
    /**
     * Written by both request methods on worker threads; the tasks use the returned value instead,
     * so this only keeps whichever write came last.
     */
    String mResponce;
    /**
     * Set in onCreate before either request starts; it is null when no registration id is stored.
     */
    String deviceId;
    ImageView ivBackIcon;
    /**
     * Only read and reset by the pager's Runnable; the page actually shown comes from
     * pager.getCurrentItem().
     */
    int currentPage = 0;
    /**
     * Null until a successful latest-announcements reply creates it, hence the null check in
     * onDestroy.
     */
    Timer timer;
    final long DELAY_MS = 500; //delay in milliseconds before task is to be executed
    final long PERIOD_MS = 3000; // time in milliseconds between successive task executions.
    int NUM_PAGES = 2;
    SharedPreferences sharedPreferences;
    /**
     * Mirrors the "Help" key of the NotificationData preferences; when true, onCreate clears it
     * and shows the updates dialog.
     */
    Boolean flag = false;
    /**
     * Both tasks share this one dialog, so the first task to finish hides it for both.
     */
    private void showProgressDialog() {
        pDialog.show();
    }

    /**
     * Checking isShowing makes the second task's call do nothing once the dialog is already gone.
     */
    private void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        pager = (ViewPager) findViewById(R.id.pager);
        rvImageList = (RecyclerView) findViewById(R.id.rvImageList);
        pDialog = new BallTriangleDialog(this);
        pDialog.setCancelable(false);
        ivBackIcon = (ImageView) findViewById(R.id.ivBackIcon);
        ivBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run before the tasks start, because both request methods read deviceId when they
        // build their parameters.
        displayFirebaseRegId();
        // Loads flag and keeps the preferences object for the edit further down.
        getsharepreferncedata();
        if (!CommonMethod.isOnline(AnnouncementActivity.this)) {
            CommonMethod.showAlert( getString(R.string.networkError_Message), AnnouncementActivity.this);

        } else {
            new AnnouncementDetailAsync().execute();

        }

        // The grid task is already started, but its onPostExecute runs on the main thread only
        // after onCreate returns, so this layout manager is in place before the adapter is set.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        rvImageList.setLayoutManager(gridLayoutManager);
        if (!CommonMethod.isOnline(AnnouncementActivity.this)) {
            CommonMethod.showAlert( getString(R.string.networkError_Message), AnnouncementActivity.this);

        } else {
            new LatestAnnouncementDetailAsync().execute();
        }
        // Clearing the key before showing the dialog means it appears once, until the key is set
        // to true again.
        if (flag) {

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("Help", false);
            editor.commit();
            showUpdatesDialog();

        }
    }

    // The pager's timer ends with the screen.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null)
            timer.cancel();
    }

    public void getsharepreferncedata(){
        sharedPreferences = getSharedPreferences("NotificationData", MODE_PRIVATE);
        flag = sharedPreferences.getBoolean("Help", false);
    }
    /**
     * Copies the stored registration id into deviceId; with nothing stored, deviceId becomes null,
     * and both branches log the same line.
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        Log.e("", "Firebase reg id: " + regId);
        deviceId = regId;
        Log.d("LOG", "deviceId: " + deviceId);
        if (!TextUtils.isEmpty(regId))
            Log.d("LOG", "RegId: " + regId);
        else {
            Log.d("LOG", "RegId: " + regId);
        }
    }

    /**
     * Runs on the AsyncTask worker thread. It posts userId, deviceId and usertype and keeps only
     * the first line of the reply, which it returns to its task. On an IOException
     * or an empty reply, it returns null, which its task reports as a network error.
     */
    public String CallServiceCategory() {
        // User id and user type come from CommonMethod; deviceId is whatever displayFirebaseRegId
        // stored.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", CommonMethod.getUserID(AnnouncementActivity.this));
        params.put("deviceId", deviceId);
        params.put("usertype", CommonMethod.getReportRespose(AnnouncementActivity.this));
        System.out.println("Params" + params);
        {

            try {
                HttpUtility.sendPostRequestForLogin("https://api.example/YemenHealthcare/Webapi/list_announcements", params);

                // Only the first line is kept; in a two-line reply, response[1] is ignored.
                String[] response = HttpUtility.readMultipleLinesRespone();
                Log.d("", "rrrere" + response);
                if (response.length > 0) {
                    mResponce = response[0];
                    System.out.println("studentListResponce : " + mResponce);
                    // Disconnects on the success path too, so every exit from this method releases
                    // the connection.
                    HttpUtility.disconnect();
                    return mResponce;

                }
            } catch (IOException ex) {

                ex.printStackTrace();
            }
        }
        // Reached only when no line was read or the request threw: no earlier reply is returned.
        mResponce = null;
        HttpUtility.disconnect();
        return mResponce;
    }

    /**
     * Same parameters and failure handling as CallServiceCategory, posted to the
     * latest-announcements endpoint; its result feeds the pager task.
     */
    public String CallServiceLatestAnnouncementCategory() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", CommonMethod.getUserID(AnnouncementActivity.this));
        params.put("deviceId", deviceId);
        params.put("usertype", CommonMethod.getReportRespose(AnnouncementActivity.this));
        System.out.println("Params" + params);
        {

            try {
                HttpUtility.sendPostRequestForLogin("https://api.example/YemenHealthcare/Webapi/list_latest_announcements", params);

                String[] response = HttpUtility.readMultipleLinesRespone();
                Log.d("", "rrrere" + response);
                if (response.length > 0) {
                    mResponce = response[0];
                    System.out.println("studentListResponce : " + mResponce);
                    HttpUtility.disconnect();
                    return mResponce;

                }
            } catch (IOException ex) {

                ex.printStackTrace();
            }
        }
        mResponce = null;
        HttpUtility.disconnect();
        return mResponce;
    }

    /**
     * Fills the grid from the reply that doInBackground returns, so the latest-announcements
     * request writing mResponce meanwhile does not change what it shows.
     */
    private class AnnouncementDetailAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... urls) {

            return CallServiceCategory();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            hideProgressDialog();
            Gson gson = new Gson();

            try {

                // Gson returns null for a null string. A JsonSyntaxException clears any parser
                // from an earlier run.
                announcementResponseParser = gson.fromJson(result, AnnouncementResponseParser.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                announcementResponseParser = null;

            }

            // Null covers a failed request, an empty reply and unparseable JSON alike, so all
            // three show the same network-error alert.
            if (announcementResponseParser == null) {
                CommonMethod.showAlert( getString(R.string.networkError_Message), AnnouncementActivity.this);

            } else {
                // The code is compared as a string; any code other than "200" leaves the grid as
                // it was and shows no message.
                if (announcementResponseParser.responseCode.equals("200")) {

                    rvImageList.setAdapter(new ImageListAdapter(AnnouncementActivity.this, announcementResponseParser));
                }
            }
        }
    }

    /**
     * Same flow as AnnouncementDetailAsync for the latest announcements, but a 200 reply also
     * fills the pager and starts its auto-scroll timer, and other codes show the server's message.
     */
    private class LatestAnnouncementDetailAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... urls) {

            return CallServiceLatestAnnouncementCategory();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            hideProgressDialog();
            Gson gson = new Gson();

            try {

                latestAnnouncementResponseParser = gson.fromJson(result, LatestAnnouncementResponseParser.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                latestAnnouncementResponseParser = null;

            }

            if (latestAnnouncementResponseParser == null) {
                CommonMethod.showAlert( getString(R.string.networkError_Message), AnnouncementActivity.this);

            } else {
                if (latestAnnouncementResponseParser.responseCode.equals("200")) {
                    pager = (ViewPager) findViewById(R.id.pager);
                    pager.setAdapter(new CustomPagerAdpater(AnnouncementActivity.this, latestAnnouncementResponseParser));
                    // Created on the main thread here, so the Runnable posted to it also runs
                    // there and may touch the pager.
                    final Handler handler = new Handler();
                    // Auto-scrolls the pager to the next announcement, wrapping around at the end
                    final Runnable Update = new Runnable() {
                        public void run() {
                            // An empty list has no page to move to.
                            if (latestAnnouncementResponseParser.announcements.isEmpty())
                                return;
                            if (currentPage == NUM_PAGES - 1)
                                currentPage = 0;
                            // With three announcements and page 2 showing, (2 + 1) % 3 = 0 moves
                            // back to the first page.
                            pager.setCurrentItem((pager.getCurrentItem() + 1) % latestAnnouncementResponseParser.announcements.size());


                        }
                    };
                    timer = new Timer();
                    // The TimerTask runs on the Timer's own thread, so it only posts Update to the
                    // handler: first after DELAY_MS, then every PERIOD_MS.
                    timer.schedule(new TimerTask() {
                        public void run() {
                            handler.post(Update);
                        }
                    }, DELAY_MS, PERIOD_MS);
                } else {
                    CommonMethod.showAlert(latestAnnouncementResponseParser.responseMessage.toString().trim(), AnnouncementActivity.this);

                }
            }
        }
    }

    /**
     * Builds the dialog shown when the Help flag was set; the inflated view is installed as the
     * custom title, and its two icon buttons decide what happens next.
     */
    private void showUpdatesDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(AnnouncementActivity.this);
        AlertDialog alert = alertDialog.create();

        View v = alert.getLayoutInflater().inflate(R.layout.custom_ntoifcation_announcement, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_tilte);
        TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        TextView tv_corrrect = (TextView) v.findViewById(R.id.tv_corrrect);
        TextView tvNotificationMsg = (TextView) v.findViewById(R.id.notification_msg);
        LinearLayout  buttonAccept = (LinearLayout)v.findViewById(R.id.buttonAccept);
        // Both buttons are glyphs from this icon font, set from HTML entities below.
        Typeface materialdesignicons_font = FontManager.getFontTypefaceMaterialDesignIcons(getApplicationContext(), "materialdesignicons-webfont.otf");
        tv_cancel.setTypeface(materialdesignicons_font);
        tv_cancel.setText(Html.fromHtml("&#xF15A;"));

        tv_corrrect.setTypeface(materialdesignicons_font);
        tv_corrrect.setText(Html.fromHtml("&#xF5E1;"));
        alert.setCustomTitle(v);
        // Taps outside are ignored, so the user leaves through one of the two icons.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
        // Re-runs the grid request when online and shows the network alert otherwise; the dialog
        // closes either way.
        tv_corrrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonMethod.isOnline(AnnouncementActivity.this)) {
                    CommonMethod.showAlert(  getString(R.string.networkError_Message), AnnouncementActivity.this);

                } else {
                    new AnnouncementDetailAsync().execute();
                }
                alert.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DashBoardActivity without finishing this screen.
                Intent intent = new Intent(AnnouncementActivity.this,DashBoardActivity.class);
                startActivity(intent);
                alert.dismiss();
            }
        });
    }
}
