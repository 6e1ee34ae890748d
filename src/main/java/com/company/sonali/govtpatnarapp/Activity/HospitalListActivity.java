/*
 * Fetches the hospital list from a web service and shows it in a vertical RecyclerView. onCreate
 * builds the progress dialog and list, loads the stored Firebase registration id into deviceId,
 * and then starts HospitalListAsync when the device is online or shows an alert when it is not. On
 * a background thread the task posts userId, deviceId and usertype and keeps the first response
 * line in mResponce. onPostExecute then runs on the UI thread, parses that text with Gson, and
 * either attaches a HospitalListAdpater or shows an alert. The mResponce field is the only channel
 * between the two threads, and deviceId must be set before the task starts.
 */
package com.company.sonali.govtpatnarapp.Activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.company.sonali.govtpatnarapp.R;
import com.company.sonali.govtpatnarapp.Service.CommonMethod;
import com.company.sonali.govtpatnarapp.Service.HttpUtility;
import com.company.sonali.govtpatnarapp.adapter.HospitalListAdpater;
import com.company.sonali.govtpatnarapp.balltrianglecustomprogress.BallTriangleDialog;
import com.company.sonali.govtpatnarapp.model.HospitalListResponseParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HospitalListActivity extends AppCompatActivity {
    String deviceId = "";
    BallTriangleDialog pDialog;
    RecyclerView tv_recycle_list;
    /**
     * Raw reply written by the background thread and read in onPostExecute; null means the request
     * failed or returned nothing.
     */
    String mResponce;
    HospitalListResponseParser hospitalListResponseParser;
    ImageView ivBackIcon;

    private void showProgressDialog() {
        pDialog.show();
    }

    /**
     * The isShowing guard makes a dismiss of an already closed dialog a no-op.
     */
    private void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_list);
        pDialog= new BallTriangleDialog(this);
        // Not cancelable, so the user cannot close the spinner while the request runs; only
        // hideProgressDialog closes it.
        pDialog.setCancelable(false);
        setRecycleViewData();
        // Must run before the task starts, because CallServiceCategory puts deviceId into the
        // request.
        displayFirebaseRegId();
        if (!CommonMethod.isOnline(HospitalListActivity.this)) {
            CommonMethod.showAlert(getString(R.string.networkError_Message), HospitalListActivity.this);
            Log.d("", "login error");
        } else {
            new HospitalListAsync().execute();
        }
    }
    public void setRecycleViewData(){
        ivBackIcon=(ImageView)findViewById(R.id.ivBackIcon);
        ivBackIcon.setOnClickListener(new BackClickListener());
        tv_recycle_list=(RecyclerView)findViewById(R.id.tv_recycle_list);
        // Tells RecyclerView that adapter changes never resize the list view itself, which lets it
        // skip a layout pass.
        tv_recycle_list.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(HospitalListActivity.this, LinearLayoutManager.VERTICAL, false);
        tv_recycle_list.setLayoutManager(layoutManager);
    }
    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }
    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        // Null when no id has been stored; deviceId then becomes null and is posted as such.
        String regId = pref.getString("regId", null);
        Log.e("","Firebase reg id: " + regId);
        deviceId=regId;
        Log.d("LOG", "deviceId: " + deviceId );
        if (!TextUtils.isEmpty(regId))
            Log.d("LOG", "RegId: " + regId);
        else
            Log.d("LOG", "RegId: " + regId);
    }
    /**
     * Runs on the AsyncTask's worker thread. It posts the three parameters, then returns the first
     * line of the reply and also stores it in mResponce; any IOException or an empty reply leaves
     * mResponce null instead. For a two-line reply only line one is kept.
     */
    public String CallServiceCategory() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", CommonMethod.getUserID(HospitalListActivity.this));
        params.put("deviceId", deviceId);
        params.put("usertype", CommonMethod.getReportRespose(this));
        System.out.println("Params"+params);
        try {
            HttpUtility.sendPostRequestForLogin("http://health.example/YemenHealthcare/Webapi/list_hospitals", params);
            String[] response = HttpUtility.readMultipleLinesRespone();
            Log.d("", "rrrere"+response);
            // An empty array falls through to the null result below.
            if (response.length > 0) {
                mResponce = response[0];
                System.out.println("studentListResponce : " + mResponce);
                // The connection is closed on the success path here and on the failure path below.
                HttpUtility.disconnect();
                return response[0];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mResponce = null;
        HttpUtility.disconnect();
        return mResponce;
    }
    private class HospitalListAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // The return value is ignored; the result travels through mResponce, so the s argument
            // of onPostExecute is always null.
            CallServiceCategory();
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String s) {

            hideProgressDialog();
            Gson gson = new Gson();
            try {
                // Gson returns null for null input and throws JsonSyntaxException on malformed
                // text, so both cases end in the network-error alert below.
                hospitalListResponseParser = gson.fromJson(mResponce,
                        HospitalListResponseParser.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                hospitalListResponseParser = null;
            }

            if (hospitalListResponseParser == null) {
                Log.d("", "secnd");
                CommonMethod.showAlert(getString(R.string.networkError_Message), HospitalListActivity.this);
            } else if (hospitalListResponseParser.responseCode.equals("200")) {
                // The list is shown only when the reply's code is the string "200".
                tv_recycle_list.setAdapter(new HospitalListAdpater(HospitalListActivity.this,hospitalListResponseParser));

            }
            else {
                Log.d("", "thrd");
                // For any other code the server's own message is shown, trimmed.
                CommonMethod.showAlert(hospitalListResponseParser.responseMessage.toString().trim(), HospitalListActivity.this);
                Log.d("", "tttrttrttt"+hospitalListResponseParser.responseMessage.toString().trim());
            }
        }

    }
}
