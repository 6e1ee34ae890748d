/*
 * Shows the current user's submitted queries in a list and lets them post a new one, talking to a
 * web API from AsyncTasks. onCreate wires the views, reads the stored device id and the "Help"
 * preference, then either shows a one-time notification dialog or loads the list. Each request
 * method builds a parameter map, posts it through HttpUtility and leaves the first reply line in
 * the shared mResponce field. The matching AsyncTask reads that field in onPostExecute, parses it
 * with Gson and updates the UI. After a successful submit the list is fetched again, so the new
 * query appears.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.company.sonali.govtpatnarapp.R;
import com.company.sonali.govtpatnarapp.Service.CommonMethod;
import com.company.sonali.govtpatnarapp.Service.HttpUtility;
import com.company.sonali.govtpatnarapp.adapter.QueryListAdapter;
import com.company.sonali.govtpatnarapp.balltrianglecustomprogress.BallTriangleDialog;
import com.company.sonali.govtpatnarapp.model.AddQueryResponseParser;
import com.company.sonali.govtpatnarapp.model.ContentData;
import com.company.sonali.govtpatnarapp.model.QueryResponseParser;
import com.company.sonali.govtpatnarapp.utility.FontManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryActivity extends AppCompatActivity {

    ImageView ivBackIcon;
    private List<ContentData> patientList = new ArrayList<>();
    RecyclerView tv_recycle_list;
    EditText et_data;
    TextView cross_icon;
    /**
     * Set from the stored registration id in displayFirebaseRegId before any request starts; it
     * can become null when nothing is stored, and it is sent as-is in both requests.
     */
    String deviceId = "";
    /**
     * The only channel from a background call to its onPostExecute, since each doInBackground
     * returns null; it holds the first reply line, or null after an empty reply or an IOException.
     */
    String mResponce;
    /**
     * Copy of the "Help" preference from "NotificationData", read in getsharepreferncedata and
     * tested once in onCreate to choose between the dialog and an immediate list load.
     */
    Boolean flag=false;
    SharedPreferences sharedPreferences;
    /**
     * Shared by both AsyncTasks: each onPreExecute shows it and each onPostExecute hides it.
     */
    BallTriangleDialog pDialog;
    RadioGroup radioGroup;
    Button tv_submit;
    AddQueryResponseParser addQueryResponseParser;
    QueryResponseParser queryResponseParser;

    private void showProgressDialog() {
        pDialog.show();
    }

    /**
     * The isShowing check lets this run even when the dialog is already gone, for example when a
     * submit finishes and the follow-up list task has not shown it yet.
     */
    private void hideProgressDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        // Runs first so deviceId is filled before any request task below can read it.
        displayFirebaseRegId();
        pDialog = new BallTriangleDialog(this);
        // Not cancelable, so the back key cannot dismiss the spinner while a request is still
        // running.
        pDialog.setCancelable(false);
        setRecycleViewData();
        // Must run before the flag test below; until then flag keeps its initial false.
        getsharepreferncedata();
        et_data=(EditText)findViewById(R.id.et_data);
        tv_submit=(Button)findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The connectivity check comes before starting the task; offline, only an alert is
                // shown and nothing is sent.
                if (!CommonMethod.isOnline(QueryActivity.this)) {
                    CommonMethod.showAlert(getString(R.string.networkError_Message), QueryActivity.this);
                } else {
                    new QueryAsync().execute();
                }

            }
        });

        // When the "Help" preference was true, the list is not loaded here; the dialog's confirm
        // button loads it instead.
        if (flag) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The preference is cleared before the dialog opens, so the next launch of this screen
            // skips the dialog and loads the list directly.
            editor.putBoolean("Help", false);
            editor.commit();
            showUpdatesDialog();
        } else {
            if (!CommonMethod.isOnline(QueryActivity.this)) {
                CommonMethod.showAlert(getString(R.string.networkError_Message), QueryActivity.this);
            } else {
                new QueryListAsync().execute();
            }
        }

    }
    public void getradiobuttondata(){
        radioGroup = (RadioGroup)findViewById(R.id.radio_group);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) findViewById(checkedId);
            }
        });
    }

    // This is used to recycle view initailise.
    public void setRecycleViewData() {
        tv_recycle_list = (RecyclerView) findViewById(R.id.tv_recycle_list);

        ivBackIcon = (ImageView) findViewById(R.id.ivBackIcon);
        ivBackIcon.setOnClickListener(new BackIconClickListener());
        tv_recycle_list = (RecyclerView) findViewById(R.id.tv_recycle_list);
        // Fixed size is allowed because the list's own bounds come from the layout, not from the
        // adapter's items.
        tv_recycle_list.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        tv_recycle_list.setLayoutManager(mLayoutManager);
    }
    static void preparePatientData(List<ContentData> patientList)
    {
        ContentData patient = new ContentData("Alina", R.drawable.profile2);
        patientList.add(patient);
        patient = new ContentData("Bela", R.drawable.profile3);
        patientList.add(patient);
        patient = new ContentData("Corin", R.drawable.profile1);
        patientList.add(patient);
        patient = new ContentData("Dalia", R.drawable.profile4);
        patientList.add(patient);
        patient = new ContentData("Elsa", R.drawable.profile5);
        patientList.add(patient);
    }
    public void getsharepreferncedata() {
        sharedPreferences = getSharedPreferences("NotificationData", MODE_PRIVATE);
        flag = sharedPreferences.getBoolean("Help", false);

    }
    private void displayFirebaseRegId() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        // Yields null when no id has been stored, and that null becomes deviceId.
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
     * Closes only this screen; the previous activity in the back stack is shown again.
     */
    class BackIconClickListener implements View.OnClickListener {


        @Override
        public void onClick(View view) {


            finish();

        }
    }

    /**
     * Posts userId, deviceId and the typed query text, and keeps only the first line of the reply.
     * For a two-line reply, only line one is stored in mResponce and later parsed. Its return
     * value is not used by QueryAsync, which reads mResponce instead.
     */
    public String CallServiceQueryCategory()
    {
        Map<String, String> paramMap = new HashMap<String, String>();
        // The user id comes from CommonMethod, not from this activity's own state.
        paramMap.put("userId" , CommonMethod.getUserID(QueryActivity.this));
        paramMap.put("deviceId" , deviceId);
        // Read on the background thread from the EditText, so it sends whatever text is there when
        // the task runs.
        paramMap.put("query" , et_data.getText().toString());
        System.out.println("Params" + paramMap);
        try
        {   HttpUtility.sendPostRequestForLogin("http://queries.example/app/Webapi/submit_query",paramMap);
            String[] resArray = HttpUtility.readMultipleLinesRespone();
            Log.d("","rrrere"+resArray);
            // An empty reply array falls through to the shared cleanup below and leaves mResponce
            // null.
            if(resArray.length > 0)
            {
                mResponce = resArray[0];
                System.out.println("QueryResponce : " + mResponce);
                HttpUtility.disconnect();
                return mResponce;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after an IOException or an empty reply; disconnecting here and in the success
        // branch means the connection is closed on both paths.
        HttpUtility.disconnect();
        mResponce = null;
        return mResponce;
    }

    /**
     * Submits a new query. On a "200" response code it clears the input, refreshes the list and
     * shows a toast; any other code shows the server's message.
     */
    private class QueryAsync extends AsyncTask<String, Void, String> {

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected String doInBackground(String... arg0) {

            // The result goes into mResponce; the returned value is discarded and null is passed
            // on to onPostExecute.
            CallServiceQueryCategory();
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
                // Gson returns null for a null string, so a failed request reaches the null branch
                // below just like unparseable JSON does.
                addQueryResponseParser = gson.fromJson(mResponce, AddQueryResponseParser.class);

            } catch (JsonSyntaxException jsex) {
                jsex.printStackTrace();
                addQueryResponseParser = null;
            }
            if (addQueryResponseParser == null) {
                // Both a failed request and malformed JSON end up with the same network error
                // alert.
                CommonMethod.showAlert(getString(R.string.networkError_Message), QueryActivity.this);
            } else if (addQueryResponseParser.responseCode.equals("200")) {
                // The input is cleared only on success, so after an error the user can resend the
                // same text.
                et_data.setText("");
                if (!CommonMethod.isOnline(QueryActivity.this)) {
                    CommonMethod.showAlert(getString(R.string.networkError_Message), QueryActivity.this);
                } else {
                    // Starts a new list fetch so the just-added query shows up; that task shows
                    // the progress dialog again.
                    new QueryListAsync().execute();
                }
                Toast.makeText(QueryActivity.this, "Query Added Successfully", Toast.LENGTH_SHORT).show();
            } else {
                // Any code other than "200" is treated as a server-side rejection, and its message
                // is shown after trimming.
                CommonMethod.showAlert(addQueryResponseParser.responseMessage.toString().trim(), QueryActivity.this);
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
     * Posts userId, deviceId and a usertype value taken from CommonMethod.getReportRespose, and
     * stores the first reply line in mResponce just like the submit call.
     */
    public String CallServiceQueryListCategory()
    {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId" , CommonMethod.getUserID(QueryActivity.this));
        paramMap.put("deviceId" , deviceId);
        paramMap.put("usertype" , CommonMethod.getReportRespose(QueryActivity.this));
        System.out.println("Params" + paramMap);
        try
        {   HttpUtility.sendPostRequestForLogin("http://queries.example/app/Webapi/getQueryList",paramMap);
            String[] resArray = HttpUtility.readMultipleLinesRespone();
            Log.d("","rrrere"+resArray);
            if(resArray.length > 0)
            {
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
     * Fetches the query list and, on a "200" code, binds it to the RecyclerView.
     */
    private class QueryListAsync extends AsyncTask<String, Void, String> {

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected String doInBackground(String... arg0) {

            // Writes mResponce, which onPostExecute reads; it shares that field with QueryAsync.
            CallServiceQueryListCategory();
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
                queryResponseParser = gson.fromJson(mResponce, QueryResponseParser.class);

            } catch (JsonSyntaxException jsex) {
                jsex.printStackTrace();
                queryResponseParser = null;
            }
            if (queryResponseParser == null) {
                CommonMethod.showAlert(getString(R.string.networkError_Message), QueryActivity.this);
            } else if (queryResponseParser.responseCode.equals("200")) {
                // A new adapter is created on every successful load, replacing the previous one
                // and its data.
                tv_recycle_list.setAdapter(new QueryListAdapter(QueryActivity.this,queryResponseParser));
            } else {
                // The list is left as it was when the server returns an error code.
                CommonMethod.showAlert(queryResponseParser.responseMessage.toString().trim(), QueryActivity.this);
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
     * Builds a one-time notification dialog from a custom layout used as the title view; it is
     * shown only when the "Help" preference was set.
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

        // The two button views draw their single characters in this icon typeface, so the
        // Html.fromHtml entities below render as icons.
        Typeface custom_font = FontManager.getFontTypefaceMaterialDesignIcons(getApplicationContext(), "materialdesignicons-webfont.otf");
        tv_cancel.setTypeface(custom_font);
        tv_cancel.setText(Html.fromHtml("&#xF15A;"));
        tv_corrrect.setTypeface(custom_font);
        tv_corrrect.setText(Html.fromHtml("&#xF5E1;"));


        alertUpdates.setCustomTitle(dialogView);

        // Touching outside cannot close the dialog; only the two buttons close it.
        alertUpdates.setCanceledOnTouchOutside(false);
        alertUpdates.show();

        // Confirm loads the list (after the connectivity check) and closes the dialog, so the
        // screen ends up in the same state as the normal launch path.
        tv_corrrect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonMethod.isOnline(QueryActivity.this)) {
                    CommonMethod.showAlert(getString(R.string.networkError_Message), QueryActivity.this);
                } else {
                    new QueryListAsync().execute();
                }
                alertUpdates.dismiss();
            }
        });

        // Cancel opens the dashboard without finishing this activity, so back returns here with an
        // empty list.
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(QueryActivity.this, DashBoardActivity.class);
                startActivity(intent);

                alertUpdates.dismiss();
            }
        });

    }
}
