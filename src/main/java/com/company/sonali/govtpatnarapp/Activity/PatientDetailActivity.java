/*
 * Loads the signed-in user's patient list from a web service into a RecyclerView, sometimes after
 * a prompt dialog. onCreate builds the progress dialog, reads the "Help" flag, binds the views,
 * loads the stored registration id into deviceId and sets up the list. If the flag is set, it
 * clears it and shows a dialog whose confirm button starts the fetch; otherwise it fetches at once
 * when online. Both fetch tasks post userId, deviceId and usertype through HttpUtility on a worker
 * thread, keep the first reply line in mResponce, and parse it with Gson on the main thread. A
 * granted storage permission queues a file download through DownloadManager.
 */
package com.company.sonali.govtpatnarapp.Activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.sonali.govtpatnarapp.R;
import com.company.sonali.govtpatnarapp.Service.CommonMethod;
import com.company.sonali.govtpatnarapp.Service.HttpUtility;
import com.company.sonali.govtpatnarapp.adapter.PatientDetailAdpater;
import com.company.sonali.govtpatnarapp.balltrianglecustomprogress.BallTriangleDialog;
import com.company.sonali.govtpatnarapp.model.ContentData;
import com.company.sonali.govtpatnarapp.model.HospitalListResponseParser;
import com.company.sonali.govtpatnarapp.model.PatientDetailResponseParser;
import com.company.sonali.govtpatnarapp.utility.FontManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatientDetailActivity extends AppCompatActivity {
    private List<ContentData> patientList = new ArrayList<>();

    RecyclerView tv_recycle_list;
    PatientDetailResponseParser patientDetailResponseParser;
    HospitalListResponseParser customListDataReportResponseParser;
    /**
     * Written on the worker thread by CallServiceCategory or CallServiceDataReport and read
     * afterwards in onPostExecute, so results pass through this field rather than the task's
     * return value; both tasks share it, so it holds whichever reply was stored last.
     */
    String mResponce;
    BallTriangleDialog pDialog;
    TextView tv_views_Detail, tv_text;
    /**
     * Starts empty and is replaced in displayFirebaseRegId by the stored registration id, which is
     * null when none is stored; it is sent as the deviceId request parameter.
     */
    String deviceId = "";
    String URL="http://www.pdf995.com/samples/pdf.pdf";
    SharedPreferences sharedPreferences;

    /**
     * Mirrors the "Help" preference; true means the prompt dialog is shown before any fetch.
     */
    Boolean flag = false;
    private void showProgressDialog() {
        pDialog.show();
    }

    /**
     * The isShowing check means dismiss is only called on a visible dialog.
     */
    private void hideProgressDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_detail);
         pDialog = new BallTriangleDialog(PatientDetailActivity.this);
         // Not cancelable, so the user cannot close the spinner while a request is running.
         pDialog.setCancelable(false);
        // Order matters: this sets sharedPreferences and flag, which are used below.
        // displayFirebaseRegId must run before any fetch because the request parameters read
        // deviceId, and the RecyclerView must be set up before an adapter is assigned.
        getsharepreferncedata();
        init();
        displayFirebaseRegId();
        setRecycleViewData();
        if(flag)
        {
            // The flag is cleared with a synchronous commit before the dialog appears, so the
            // prompt shows once each time the flag is set.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("Help",false);
            editor.commit();
            showUpdatesDialog();
        }
        else {
            if (!CommonMethod.isOnline(PatientDetailActivity.this)) {
                CommonMethod.showAlert(getString(R.string.networkError_Message), PatientDetailActivity.this);
            } else {
                new PatientDetailAsync().execute();
            }
        }
    }
/**
 * Starts the report fetch only when the device is online; otherwise it shows the network error
 * alert.
 */
public void getdata()
{
    if (!CommonMethod.isOnline(PatientDetailActivity.this)) {
        CommonMethod.showAlert(getString(R.string.networkError_Message), PatientDetailActivity.this);
    } else {
        new ReportDetailAsync().execute();
    }

}
    public void init() {
        tv_views_Detail = (TextView) findViewById(R.id.tv_views_Detail);
        tv_text = (TextView) findViewById(R.id.tv_text);
        // getReportRespose supplies the user type, the same value sent as usertype; only
        // "employee" users see the icon button.
        if(CommonMethod.getReportRespose(this).equals("employee")) {
            tv_text.setVisibility(View.VISIBLE);
        }
        else {
            tv_text.setVisibility(View.GONE);
        }
        Typeface materialdesignicons_font = FontManager.getFontTypefaceMaterialDesignIcons(this, "materialdesignicons-webfont.otf");
        tv_text.setTypeface(materialdesignicons_font);
        tv_text.setText(Html.fromHtml("&#xF416;"));
        tv_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens PatientsActivity without finishing this one, so Back returns here.
                Intent intent = new Intent(PatientDetailActivity.this, PatientsActivity.class);
                startActivity(intent);
            }
        });

    }
    public void getsharepreferncedata() {
        sharedPreferences = getSharedPreferences("NotificationData", MODE_PRIVATE);
        // Defaults to false when the key is absent, so without a stored flag onCreate goes
        // straight to the fetch.
        flag = sharedPreferences.getBoolean("Help", false);
    }
     private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        // Returns null when no id has been stored. TextUtils.isEmpty treats null and "" alike, and
        // both branches below only log.
        String regId = pref.getString("regId", null);

        Log.e("", "Firebase reg id: " + regId);
        deviceId = regId;

        Log.d("LOG", "deviceId: " + deviceId);
        if (!TextUtils.isEmpty(regId)) {
            Log.d("LOG", "RegId: " + regId);

        } else {
            Log.d("LOG", "RegId: " + regId);

        }
    }

    public void setRecycleViewData() {
        tv_recycle_list = (RecyclerView) findViewById(R.id.recysle_list);
        tv_recycle_list.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        tv_recycle_list.setLayoutManager(layoutManager);
    }

    /**
     * Runs on the AsyncTask worker thread. It returns the first response line, or null after an
     * IOException or an empty reply, and stores the same value in mResponce. The connection is
     * disconnected on both paths.
     */
    public String CallServiceCategory() {

        Map<String, String> params = new HashMap<>();
        params.put("userId",CommonMethod.getUserID(this) );
        params.put("deviceId",deviceId);
        params.put("usertype",CommonMethod.getReportRespose(this));
        System.out.println("Params" + params);
        try {

            HttpUtility.sendPostRequestForLogin("http://api.example/YemenHealthcare/Webapi/list_patients", params);
            String[] response = HttpUtility.readMultipleLinesRespone();

            Log.d("", "rrrere" + response);
            // Only line one is kept; any further lines of the reply are ignored.
            if (response.length > 0) {
                mResponce = response[0];
                System.out.println("studentListResponce : " + mResponce);
                HttpUtility.disconnect();
                return mResponce;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Reached after an IOException or an empty response. The null value makes Gson return null
        // later, which leads to the network error alert.
        mResponce = null;
        HttpUtility.disconnect();
        return mResponce;

    }
    private class PatientDetailAsync extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();

        }

        @Override
        protected String doInBackground(String... param) {
            // The return value is ignored; onPostExecute reads mResponce instead, and the null
            // returned here makes its result argument unused.
            CallServiceCategory();

            return null;
        }


        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is hidden before parsing so that any alert below is not shown behind it.
            hideProgressDialog();
            Gson gson = new Gson();
            try {
                // Malformed JSON is caught and treated like no reply; a null mResponce also gives
                // a null parser.
                patientDetailResponseParser = gson.fromJson(mResponce, PatientDetailResponseParser.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                patientDetailResponseParser = null;
            }

            if (patientDetailResponseParser == null) {
                Log.d("", "secnd");
                CommonMethod.showAlert(getString(R.string.networkError_Message), PatientDetailActivity.this);

            } else {
                // The code is compared as the string "200". Any other code shows the server's
                // responseMessage instead of a list.
                if (patientDetailResponseParser.responseCode.equals("200")) {
                    // The adapter receives this activity twice: once as its Context and once as an
                    // activity reference.
                    tv_recycle_list.setAdapter(new PatientDetailAdpater(PatientDetailActivity.this, patientDetailResponseParser,PatientDetailActivity.this));
                } else {
                    Log.d("", "thrd");
                    CommonMethod.showAlert(patientDetailResponseParser.responseMessage.toString().trim(), PatientDetailActivity.this);
                    Log.d("", "tttrttrttt"+patientDetailResponseParser.responseMessage.toString().trim());

                }
            }
        }
    }


    /**
     * Unlike PatientDetailAsync, it shows no progress dialog, so the screen stays usable during
     * the request.
     */
    private class ReportDetailAsync extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... param) {
            CallServiceDataReport();

            return null;
        }


        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {

            Gson gson = new Gson();
            try {
                customListDataReportResponseParser = gson.fromJson(mResponce, HospitalListResponseParser.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                customListDataReportResponseParser = null;
            }
            // A null result (no reply, or JSON that does not parse) shows the generic network
            // error.
            if (customListDataReportResponseParser == null) {
                CommonMethod.showAlert(getString(R.string.networkError_Message), PatientDetailActivity.this);
            } else {
                if (customListDataReportResponseParser.responseCode.equals("200")) {
                    // The raw JSON is cached under key "hii" in the "report" preferences, and
                    // commit writes it before the dialog opens. A non-200 code skips this and
                    // shows nothing.
                    SharedPreferences pref =getApplicationContext().getSharedPreferences("report", MODE_PRIVATE);
                    SharedPreferences.Editor editor= pref.edit();
                    editor.putString("hii",mResponce);
                    editor.commit();
                    Log.d("","fiushfuihsduifhs"+customListDataReportResponseParser.patients.size());
                    // The adapter is built only to show its dialog with the parsed patients; it is
                    // not attached to the RecyclerView.
                    new PatientDetailAdpater(PatientDetailActivity.this, customListDataReportResponseParser).showUpdateDialog();

                }

            }
        }
    }
    /**
     * Same request and response handling as CallServiceCategory, but against the investigation
     * reports endpoint. It also writes mResponce, which ReportDetailAsync then parses.
     */
    public String CallServiceDataReport() {


        Map<String, String> params = new HashMap<>();
        params.put("userId",CommonMethod.getUserID(this) );
        params.put("deviceId",deviceId);
        params.put("usertype",CommonMethod.getReportRespose(this));

        System.out.println("Params" + params);

        try {

            HttpUtility.sendPostRequestForLogin("http://api.example/YemenHealthcare/Webapi/get_patient_investigation_reports", params);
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

        mResponce = null;
        HttpUtility.disconnect();
        return mResponce;

    }
    /**
     * Creates the public Downloads directory if missing, then queues the URL field with
     * DownloadManager under a fixed file name. A notification appears when it completes, and the
     * returned download id is not kept.
     */
    private void downloadPdf() {
        File direct = Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_DOWNLOADS);

        direct.mkdirs();

        DownloadManager downloadmanager = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(URL);
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle("Assignme")
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Assignme")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        Log.i("Download1",String.valueOf(request));
        downloadmanager.enqueue(request);

    }

    /**
     * On API 23 and later it returns true only when both read and write storage are granted.
     * Otherwise it requests write access with request code 1 and returns false; the user's answer
     * arrives later in onRequestPermissionsResult. Below API 23 it returns true.
     */
    public boolean haveStoragePermission() {
        boolean permissiongranted=false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                permissiongranted=true;
                Log.e("Permission error", "You have permission");
            } else {
                Log.e("Permission error", "You have asked for permission");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            }
        } else { //you dont need to worry about these stuff below api level 23
            permissiongranted=true;
            Log.e("Permission error", "You already have the permission");
        }
        return permissiongranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, which matches the single permission requested
        // above. The request code is not checked, and a grant starts downloadPdf.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //resume tasks needing this permission
            downloadPdf();

        }
    }

    /**
     * Builds a dialog whose whole content is the inflated layout, set as its custom title;
     * touching outside does not close it. The confirm icon reloads the patient list and the cancel
     * icon opens the dashboard.
     */
    private void showUpdatesDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alert = builder.create();

        View dialogView = alert.getLayoutInflater().inflate(R.layout.custom_ntoifcation_patient, null);
        TextView tv_tilte=(TextView)dialogView.findViewById(R.id.tv_tilte);
        TextView tv_cancel=(TextView)dialogView.findViewById(R.id.tv_cancel);
        TextView tv_corrrect=(TextView)dialogView.findViewById(R.id.tv_corrrect);
        TextView notification_msg=(TextView)dialogView.findViewById(R.id.notification_msg);
                LinearLayout buttonOK = (LinearLayout) dialogView.findViewById(R.id.buttonAccept);
        Typeface materialdesignicons_font = FontManager.getFontTypefaceMaterialDesignIcons(getApplicationContext(), "materialdesignicons-webfont.otf");
        tv_cancel.setTypeface(materialdesignicons_font);
        tv_cancel.setText(Html.fromHtml("&#xF15A;"));
        tv_corrrect.setTypeface(materialdesignicons_font);
        tv_corrrect.setText(Html.fromHtml("&#xF5E1;"));
        alert.setCustomTitle(dialogView);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
        tv_corrrect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!CommonMethod.isOnline(PatientDetailActivity.this)) {
                    CommonMethod.showAlert(getString(R.string.networkError_Message), PatientDetailActivity.this);
                } else {
                    new PatientDetailAsync().execute();
                }
                // The dialog closes in both branches, whether or not a fetch was started.
                alert.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This activity is not finished, so Back from the dashboard returns to an empty
                // list.
                Intent intent= new Intent(PatientDetailActivity.this, DashBoardActivity.class);
                startActivity(intent);

                alert.dismiss();
            }
        });

    }
}
