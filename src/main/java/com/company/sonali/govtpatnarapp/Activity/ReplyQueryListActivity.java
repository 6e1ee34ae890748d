/*
 * Shows the message thread for one query and lets the user post a reply. The query id, author name
 * and text arrive as Intent extras; the id is sent with both requests. onCreate binds the views,
 * reads the stored device id and loads the thread. A successful post reloads it. Each request
 * writes the first reply line to the shared mResponce field, and the matching AsyncTask parses
 * that field in onPostExecute. The parsed thread goes to ReplyQueryAdapter together with the
 * current user id.
 */
package com.company.sonali.govtpatnarapp.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.sonali.govtpatnarapp.R;
import com.company.sonali.govtpatnarapp.Service.CommonMethod;
import com.company.sonali.govtpatnarapp.Service.HttpUtility;
import com.company.sonali.govtpatnarapp.adapter.ReplyQueryAdapter;
import com.company.sonali.govtpatnarapp.balltrianglecustomprogress.BallTriangleDialog;
import com.company.sonali.govtpatnarapp.model.AddCommentResponseParser;
import com.company.sonali.govtpatnarapp.model.CommentLsitResponseParser;
import com.company.sonali.govtpatnarapp.model.ContentData;
import com.company.sonali.govtpatnarapp.utility.FontManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplyQueryListActivity extends AppCompatActivity {

    ImageView ivBackIcon;
    private List<ContentData> patientList = new ArrayList<>();
    RecyclerView tv_recycle_list;
    String deviceId = "";
    /**
     * Written by both request methods and read by the AsyncTask that follows; it is null after an
     * empty reply or an IOException.
     */
    String mResponce;
    Boolean flag = false;
    /**
     * Set from the "quer_id" extra in onCreate; it is sent as ref_query_id when posting and as
     * query_id when loading, so both calls target the same thread.
     */
    String id = "";
    String name = "";
    String query = "";
    BallTriangleDialog pDialog;
    Button tv_submit;
    TextView tv_name;
    TextView tv_discription;
    EditText et_comment_data;
    SharedPreferences sharedPreferences;
    AddCommentResponseParser addCommentResponseParser;
    CommentLsitResponseParser commentLsitResponseParser;


    private void showProgressDialog() {
        pDialog.show();
    }

    /**
     * The isShowing check allows a call even when the dialog is already dismissed, as happens
     * between a successful post and the reload it triggers.
     */
    private void hideProgressDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_query_list);
        pDialog = new BallTriangleDialog(this);
        getsharepreferncedata();
        // Not cancelable, so the back key cannot drop the spinner while a request is running.
        pDialog.setCancelable(false);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_discription = (TextView) findViewById(R.id.tv_discription);

        // Extras missing from the launching Intent come back as null; the null values are shown in
        // the header and sent in requests.
        id = getIntent().getStringExtra("quer_id");
        name = getIntent().getStringExtra("name");
        query = getIntent().getStringExtra("query");
        tv_discription.setText(query);
        tv_name.setText(name);
        // Must run before the listener below is attached, because it is where tv_submit is looked
        // up.
        setRecycleViewData();
        // Runs before the first CommentListAsync starts, so the load request carries the device
        // id.
        displayFirebaseRegId();
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonMethod.isOnline(ReplyQueryListActivity.this)) {
                    CommonMethod.showAlert(getString(R.string.networkError_Message), ReplyQueryListActivity.this);
                } else {
                    new AddCommentAsync().execute();
                }


            }
        });
        // The thread loads once on every onCreate; offline, only an alert is shown.
        if (!CommonMethod.isOnline(ReplyQueryListActivity.this)) {
            CommonMethod.showAlert(getString(R.string.networkError_Message), ReplyQueryListActivity.this);
        } else {
            new CommentListAsync().execute();
        }
    }

    public void getsharepreferncedata() {
        sharedPreferences = getSharedPreferences("NotificationData", MODE_PRIVATE);
        // flag is read here but not used again by the code in this class.
        flag = sharedPreferences.getBoolean("Help", false);

    }

    // This is used to recycle view initailise.
    public void setRecycleViewData() {
        // The submit button and comment field are bound here with the list, not in onCreate, which
        // depends on this call happening first.
        tv_submit = (Button) findViewById(R.id.tv_submit);
        et_comment_data = (EditText) findViewById(R.id.et_comment_data);
        tv_recycle_list = (RecyclerView) findViewById(R.id.tv_recycle_list);

        ivBackIcon = (ImageView) findViewById(R.id.ivBackIcon);
        ivBackIcon.setOnClickListener(new BackIconClickListener());
        tv_recycle_list = (RecyclerView) findViewById(R.id.tv_recycle_list);
        tv_recycle_list.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        tv_recycle_list.setLayoutManager(mLayoutManager);
    }

    private void displayFirebaseRegId() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        // Gives null when no id has been stored, and that null becomes deviceId.
        String regId = preferences.getString("regId", null);

        Log.e("", "Firebase reg id: " + regId);
        deviceId = regId;
        Log.d("LOG", "deviceId: " + deviceId);

        if (!TextUtils.isEmpty(regId)) {

            Log.d("LOG", "RegId: " + regId);

        } else {

            Log.d("LOG", "RegId: " + regId);

        }

    }

    /**
     * Finishes only this screen and returns to whichever activity opened it.
     */
    class BackIconClickListener implements View.OnClickListener {


        @Override
        public void onClick(View view) {


            finish();

        }
    }

    /**
     * Posts userId, deviceId, the thread id and the typed message, then keeps only the first reply
     * line in mResponce. For a two-line reply, only line one is later parsed.
     */
    public String CallServiceAddCommentCategory() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", CommonMethod.getUserID(ReplyQueryListActivity.this));
        paramMap.put("deviceId", deviceId);
        paramMap.put("ref_query_id", id);
        // Read from the EditText on the background thread, so it sends the text present when the
        // task runs.
        paramMap.put("message", et_comment_data.getText().toString());
        System.out.println("Params" + paramMap);
        try {
            HttpUtility.sendPostRequestForLogin("http://queries.example/app/Webapi/query_conversation", paramMap);
            String[] resArray = HttpUtility.readMultipleLinesRespone();
            Log.d("", "rrrere" + resArray);
            // An empty reply array skips this branch and ends with mResponce set to null below.
            if (resArray.length > 0) {
                mResponce = resArray[0];
                System.out.println("studentListResponce : " + mResponce);
                HttpUtility.disconnect();
                return mResponce;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Shared cleanup for an IOException or an empty reply; the connection is closed on that
        // path and on the success path.
        HttpUtility.disconnect();
        mResponce = null;
        return mResponce;
    }

    /**
     * Loads the thread's messages; usertype comes from CommonMethod.getReportRespose, as in the
     * query list request.
     */
    public String CallServiceCommentListCategory() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", CommonMethod.getUserID(ReplyQueryListActivity.this));
        paramMap.put("deviceId", deviceId);
        paramMap.put("query_id", id);
        paramMap.put("usertype", CommonMethod.getReportRespose(ReplyQueryListActivity.this));
        System.out.println("Params" + paramMap);
        try {
            HttpUtility.sendPostRequestForLogin("http://queries.example/app/Webapi/get_query_messages", paramMap);
            String[] resArray = HttpUtility.readMultipleLinesRespone();
            Log.d("", "rrrere" + resArray);
            if (resArray.length > 0) {
                mResponce = resArray[0];
                System.out.println("studentListResponce : " + mResponce);
                HttpUtility.disconnect();
                return mResponce;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        HttpUtility.disconnect();
        mResponce = null;
        return mResponce;
    }

    /**
     * Posts a reply. On a "200" code it resets the input, shows a toast and reloads the thread;
     * other codes show the server message.
     */
    private class AddCommentAsync extends AsyncTask<String, Void, String> {

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected String doInBackground(String... arg0) {

            // The result reaches onPostExecute only through mResponce; this method returns null.
            CallServiceAddCommentCategory();
            return null;
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(String result) {

            hideProgressDialog();
            Gson gson = new Gson();

            try {
                // Gson returns null for a null string, so a failed request falls into the null
                // branch below.
                addCommentResponseParser = gson.fromJson(mResponce, AddCommentResponseParser.class);

            } catch (JsonSyntaxException jsex) {
                jsex.printStackTrace();
                addCommentResponseParser = null;
            }
            if (addCommentResponseParser == null) {
                CommonMethod.showAlert(getString(R.string.networkError_Message), ReplyQueryListActivity.this);
            } else if (addCommentResponseParser.responseCode.equals("200")) {
                // The typed text is replaced with a single space rather than an empty string.
                et_comment_data.setText(" ");
                Toast.makeText(ReplyQueryListActivity.this, "Query Added Successfully", Toast.LENGTH_SHORT).show();
                if (!CommonMethod.isOnline(ReplyQueryListActivity.this)) {
                    CommonMethod.showAlert(getString(R.string.networkError_Message), ReplyQueryListActivity.this);
                } else {
                    // The reload shows the progress dialog again through its own onPreExecute.
                    new CommentListAsync().execute();
                }
            } else {
                CommonMethod.showAlert(addCommentResponseParser.responseMessage.toString().trim(), ReplyQueryListActivity.this);
            }
        }


        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onProgressUpdate(Progress[])
         */
        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Loads the thread and, on a "200" code, binds a new ReplyQueryAdapter, replacing any earlier
     * one.
     */
    private class CommentListAsync extends AsyncTask<String, Void, String> {

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected String doInBackground(String... arg0) {

            CallServiceCommentListCategory();
            return null;
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(String result) {

            hideProgressDialog();
            Gson gson = new Gson();

            try {
                commentLsitResponseParser = gson.fromJson(mResponce, CommentLsitResponseParser.class);

            } catch (JsonSyntaxException jsex) {
                jsex.printStackTrace();
                commentLsitResponseParser = null;
            }
            if (commentLsitResponseParser == null) {
                CommonMethod.showAlert(getString(R.string.networkError_Message), ReplyQueryListActivity.this);
            } else if (commentLsitResponseParser.responseCode.equals("200")) {
                // The current user id goes to the adapter together with the parsed thread.
                tv_recycle_list.setAdapter(new ReplyQueryAdapter(ReplyQueryListActivity.this, commentLsitResponseParser, CommonMethod.getUserID(ReplyQueryListActivity.this)));
            } else {
                // An error code leaves the current list in place and shows the trimmed server
                // message.
                CommonMethod.showAlert(commentLsitResponseParser.responseMessage.toString().trim(), ReplyQueryListActivity.this);
            }
        }


        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onProgressUpdate(Progress[])
         */
        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Builds a notification dialog with the same custom title layout as the query screen; touching
     * outside cannot close it.
     */
    private void showUpdatesDialog() {

        AlertDialog.Builder alertBuilderUpdates = new AlertDialog.Builder(this);
        final AlertDialog alertUpdates = alertBuilderUpdates.create();
        LayoutInflater inflater = alertUpdates.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_ntoifcation_alert, null);

        TextView tv_title =  (TextView)dialogView.findViewById(R.id.tv_tilte);
        TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView tv_corrrect = (TextView) dialogView.findViewById(R.id.tv_corrrect);
        TextView notification_message = (TextView) dialogView.findViewById(R.id.notification_msg);
        LinearLayout buttonLayout = (LinearLayout) dialogView.findViewById(R.id.buttonAccept);

        // The button views draw their characters in this icon typeface, so the entities set below
        // render as icons.
        Typeface custom_font = FontManager.getFontTypefaceMaterialDesignIcons(getApplicationContext(), "materialdesignicons-webfont.otf");
        tv_cancel.setTypeface(custom_font);
        tv_cancel.setText(Html.fromHtml("&#xF15A;"));
        tv_corrrect.setTypeface(custom_font);
        tv_corrrect.setText(Html.fromHtml("&#xF5E1;"));


        alertUpdates.setCustomTitle(dialogView);

        alertUpdates.setCanceledOnTouchOutside(false);
        alertUpdates.show();

        // Confirm finishes this activity directly.
        tv_corrrect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Cancel opens the dashboard and closes the dialog, but leaves this activity in the back
        // stack.
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ReplyQueryListActivity.this, DashBoardActivity.class);
                startActivity(intent);

                alertUpdates.dismiss();
            }
        });

    }
}
