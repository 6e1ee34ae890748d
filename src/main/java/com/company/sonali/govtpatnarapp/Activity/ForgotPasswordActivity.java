/*
 * Lets a user request a password reset by entering their user id. A click on id_bt_login checks
 * connectivity, then validates the field, then starts ForgotpasswordAsync. That task shows the
 * progress dialog, calls CallServiceCategory on a worker thread to post userId and deviceId, and
 * parses mResponce with Gson on the main thread. A "200" code shows the server message, opens
 * LoginActivity and closes this screen. Other codes show the server message in an alert, and a
 * missing or unparseable reply shows the network-error alert.
 */
package com.company.sonali.govtpatnarapp.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.company.sonali.govtpatnarapp.R;
import com.company.sonali.govtpatnarapp.Service.CommonMethod;
import com.company.sonali.govtpatnarapp.Service.HttpUtility;
import com.company.sonali.govtpatnarapp.balltrianglecustomprogress.BallTriangleDialog;
import com.company.sonali.govtpatnarapp.model.ForgorPasswordResponsePartser;
import com.company.sonali.govtpatnarapp.utility.FontManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordActivity extends AppCompatActivity {
    TextView icon_username;
    TextView id_bt_login;
    EditText id_et_username;
    ForgorPasswordResponsePartser forgorPasswordResponsePartser;
    BallTriangleDialog pDialog;
    /**
     * Replaced in onCreate by the stored registration id, which may be null.
     */
    String deviceId = "";
    String mResponce;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_forgot_password);
        pDialog = new BallTriangleDialog(this);
        pDialog.setCancelable(false);
        init();
        // Runs after init sets the click listener, but a click is handled only after onCreate
        // returns, so deviceId is filled in by then.
        displayFirebaseRegId();
    }
    public void init(){
        id_bt_login = (TextView)findViewById(R.id.id_bt_login);
        icon_username = (TextView) findViewById(R.id.icon_username);
        id_et_username = (EditText) findViewById(R.id.id_et_username);
        Typeface materialdesignicons_font = FontManager.getFontTypefaceMaterialDesignIcons(getApplicationContext(), "materialdesignicons-webfont.otf");
        icon_username.setTypeface(materialdesignicons_font);
        icon_username.setText(Html.fromHtml("&#xF004;"));
        id_bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonMethod.isOnline(ForgotPasswordActivity.this)) {
                    CommonMethod.showAlert(getString(R.string.networkError_Message), ForgotPasswordActivity.this);
                    Log.d("", "login error");
                } else {
                    if (checkvalidation()){
                        Toast.makeText(ForgotPasswordActivity.this, "okkk", Toast.LENGTH_SHORT).show();
                        new ForgotpasswordAsync().execute();
                    }
                }
            }
        });
    }
    /**
     * Whitespace-only input such as "   " trims to length 0 and fails, with an alert and focus
     * moved back to the field.
     */
    private boolean checkvalidation() {
        boolean flag = true;
        if (id_et_username.getText().toString().trim().length() == 0) {
            CommonMethod.showAlert("please enter user Id", ForgotPasswordActivity.this);
            id_et_username.requestFocus();
            flag = false;
        }
        return flag;
    }
    private void showProgressDialog() {
        pDialog.show();
    }

    private void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Copies the stored registration id into deviceId; both branches log the same line.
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
     * Runs on the AsyncTask worker thread. It posts the trimmed user id with deviceId and keeps
     * only the first reply line in mResponce. On an IOException or an empty reply, mResponce and
     * the value returned are null.
     */
    public String CallServiceCategory() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", id_et_username.getText().toString().trim());
        params.put("deviceId", deviceId);
        System.out.println("Params" + params);
        try {
            HttpUtility.sendPostRequestForLogin("https://api.example/YemenHealthcare/Webapi/forgot_password", params);

            // Only the first line of the reply is used.
            String[] responses = HttpUtility.readMultipleLinesRespone();
            System.out.println("responsesssss" + responses);
            if (responses.length > 0) {
                mResponce = responses[0];
                System.out.println("loginResponce : " + mResponce);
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
    private class ForgotpasswordAsync extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {

            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // The reply reaches onPostExecute through mResponce, which CallServiceCategory sets,
            // not through this return value.
            CallServiceCategory();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            hideProgressDialog();
            Gson gson = new Gson();
            try {
                // Gson yields null for a null mResponce, so a failed request reaches the
                // network-error branch below.
                forgorPasswordResponsePartser = gson.fromJson(mResponce, ForgorPasswordResponsePartser.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                forgorPasswordResponsePartser = null;

            }

            if (forgorPasswordResponsePartser == null) {
                CommonMethod.showAlert(getString(R.string.networkError_Message), ForgotPasswordActivity.this);

            } else {
                // The code is compared as a string; "200" shows the server's message in a toast
                // and moves on to LoginActivity.
                if (forgorPasswordResponsePartser.responseCode.equals("200")) {
                    Toast.makeText(ForgotPasswordActivity.this, ""+forgorPasswordResponsePartser.responseMessage, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ForgotPasswordActivity.this,LoginActivity.class));
                    // Finishing removes this screen so it is not left beneath the login screen.
                    finish();

                } else {
                    // Any other code shows the trimmed server message and keeps the user here to
                    // try again.
                    CommonMethod.showAlert(forgorPasswordResponsePartser.responseMessage.toString().trim(), ForgotPasswordActivity.this);

                }
            }
        }
    }

}
