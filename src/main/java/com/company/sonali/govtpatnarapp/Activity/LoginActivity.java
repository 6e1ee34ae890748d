/*
 * Signs an employee in. It checks the two input fields, posts the credentials with two device
 * identifiers to a login endpoint on a background thread, and on a "200" reply saves the user
 * details through CommonMethod.saveLoginPreferences, then opens DashBoardActivity and closes
 * itself. onCreate reads ANDROID_ID into imei, and displayFirebaseRegId loads the stored
 * registration id into deviceId; the request posts both. The forgot-password link opens
 * ForgotPasswordActivity. As on the hospital list screen, mResponce carries the raw reply from the
 * worker thread to onPostExecute.
 */
package com.company.sonali.govtpatnarapp.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.company.sonali.govtpatnarapp.R;
import com.company.sonali.govtpatnarapp.Service.CommonMethod;
import com.company.sonali.govtpatnarapp.Service.HttpUtility;
import com.company.sonali.govtpatnarapp.balltrianglecustomprogress.BallTriangleDialog;
import com.company.sonali.govtpatnarapp.model.ForgorPasswordResponsePartser;
import com.company.sonali.govtpatnarapp.model.LoginResponseParser;
import com.company.sonali.govtpatnarapp.utility.FontManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView signUpText, forgot_password, id_bt_login, dont_have_account;
    private TextView icon_username, icon_userpassword;
    private EditText id_et_password, id_et_username;
    private CheckBox show_password;
    BallTriangleDialog pDialog;
    String mResponce;
    LoginResponseParser loginResponceParser;
    ForgorPasswordResponsePartser forgorPasswordResponsePartser;
    /**
     * Holds Settings.Secure.ANDROID_ID after onCreate, not a hardware IMEI, and is posted under
     * the "imei" key.
     */
    String imei = "";
    /**
     * Stays "" until a non-null registration id is found; a later missing id keeps the previous
     * value.
     */
    String deviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        pDialog= new BallTriangleDialog(this);
        pDialog.setCancelable(false);
        // Called here and again inside init; each call rereads the preferences.
        displayFirebaseRegId();
        init();
        aplyFont();
        imei=Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);
        System.out.print("the imei of"+imei+"");

    }
    public void init() {
        id_bt_login = (TextView) findViewById(R.id.id_bt_login);
        id_et_password = (EditText) findViewById(R.id.id_et_password);
        id_et_username = (EditText) findViewById(R.id.id_et_username);
        show_password = (CheckBox) findViewById(R.id.show_password);
        forgot_password = (TextView) findViewById(R.id.forgot_password);
        dont_have_account = (TextView) findViewById(R.id.dont_have_account);
        signUpText = (TextView) findViewById(R.id.signUpText);
        icon_username = (TextView) findViewById(R.id.icon_username);
        icon_userpassword = (TextView) findViewById(R.id.icon_userpassword);
        // Only these three views get the listener. A tap on signUpText reaches onClick but matches
        // neither branch, so nothing happens.
        id_bt_login.setOnClickListener(this);
        signUpText.setOnClickListener(this);
        forgot_password.setOnClickListener(this);
        displayFirebaseRegId();
    }
    private void showProgressDialog() {
        pDialog.show();
    }

    private void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    private void aplyFont() {
        Typeface fontFaceRegular = Typeface.createFromAsset(getAssets(),
                "OpenSans-Regular.ttf");

        id_et_username.setTypeface(fontFaceRegular);
        id_et_password.setTypeface(fontFaceRegular);
        dont_have_account.setTypeface(fontFaceRegular);
        forgot_password.setTypeface(fontFaceRegular);
        show_password.setTypeface(fontFaceRegular);
        Typeface fontFaceSemiBold = Typeface.createFromAsset(getAssets(),
                "OpenSans-SemiBold.ttf");
        signUpText.setTypeface(fontFaceSemiBold);
        id_bt_login.setTypeface(fontFaceSemiBold);
        // The icon typeface comes through FontManager; the two glyphs are then set from numeric
        // character references.
        Typeface materialdesignicons_font =FontManager.getFontTypefaceMaterialDesignIcons(getApplicationContext(),
                "materialdesignicons-webfont.otf");
        icon_username.setTypeface(materialdesignicons_font);
        icon_username.setText(Html.fromHtml("&#xF004;"));
        icon_userpassword.setTypeface(materialdesignicons_font);
        icon_userpassword.setText(Html.fromHtml ("&#xF33E;"));
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The online check comes before validation, so an offline user sees the network alert even
        // with empty fields.
        if (id == R.id.id_bt_login) {
            if (!CommonMethod.isOnline(LoginActivity.this)) {
                CommonMethod.showAlert(getString(R.string.networkError_Message), LoginActivity.this);
            } else if (checkvalidation()) {
                // The id is read again just before the request, so a token stored after onCreate
                // is still sent.
                displayFirebaseRegId();
                new LoginAsync().execute();
            }
        } if (id == R.id.forgot_password) {
             Intent forgotIntent = new Intent (LoginActivity.this, ForgotPasswordActivity.class);
             startActivity(forgotIntent);
        }
    }
    /**
     * Checks run in order and stop at the first failure, which shows one alert and focuses that
     * field. For example, a username of spaces with password "abc" gives only the user-id alert;
     * the trimmed password "abcd" (4 characters) fails the length rule and "abcde" passes. Any
     * characters count toward the length, not just digits.
     */
    private boolean checkvalidation() {
        boolean ret = true;
        if (!(id_et_username.getText().toString().trim().length() > 0)) {
            ret = false;
            CommonMethod.showAlert("please enter user id",LoginActivity.this);
            id_et_username.requestFocus();
        }
        else if (!(id_et_password.getText().toString().trim().length() > 0)) {
            ret = false;
            CommonMethod.showAlert("please enter password",LoginActivity.this);
            id_et_password.requestFocus();
        }
        else if (!(id_et_password.getText().toString().trim().length() >= 5)) {
            ret = false;
            CommonMethod.showAlert("password must be contain 5 digit",LoginActivity.this);
            id_et_password.requestFocus();
        }
        return ret;
    }
    private class LoginAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // Like the list screen, the result travels through mResponce and the returned null is
            // ignored.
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
                loginResponceParser = gson.fromJson(mResponce,
                        LoginResponseParser.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                loginResponceParser = null;
            }

            // A null parser covers a failed request, an empty reply and malformed JSON alike.
            if (loginResponceParser == null) {
                CommonMethod.showAlert(getString(R.string.networkError_Message), LoginActivity.this);
            } else if (loginResponceParser.responseCode.equals("200")) {
                String userId = loginResponceParser.userdetails.userId;
                String username = loginResponceParser.userdetails.employee_name;
                String address = loginResponceParser.userdetails.address;
                String gender = loginResponceParser.userdetails.gender;
                String email = loginResponceParser.userdetails.email;
                // The five user details are stored under these keys before the dashboard opens, so
                // they are in place when it starts.
                CommonMethod.saveLoginPreferences(LoginActivity.this, "userId",userId);
                CommonMethod.saveLoginPreferences(LoginActivity.this, "employee_name",username);
                CommonMethod.saveLoginPreferences(LoginActivity.this, "address",address);
                CommonMethod.saveLoginPreferences(LoginActivity.this, "gender",gender);
                CommonMethod.saveLoginPreferences(LoginActivity.this, "email",email);
                startActivity(new Intent(LoginActivity.this, DashBoardActivity.class));
                // finish removes the login screen from the back stack, so Back from the dashboard
                // does not return here.
                finish();
            } else {
                CommonMethod.showAlert(loginResponceParser.responseMessage.toString().trim(), LoginActivity.this);
            }
        }
    }

    /**
     * Sends the same request as LoginAsync through CallServiceCategory, but parses the reply as
     * ForgorPasswordResponsePartser; on code "200" it opens the dashboard without saving any user
     * details.
     */
    private class ForgotpasswordAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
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
                forgorPasswordResponsePartser = gson.fromJson(mResponce,
                        ForgorPasswordResponsePartser.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                forgorPasswordResponsePartser = null;
            }

            if (forgorPasswordResponsePartser == null) {
                CommonMethod.showAlert(getString(R.string.networkError_Message), LoginActivity.this);
            } else if (forgorPasswordResponsePartser.responseCode.equals("200")) {

                startActivity(new Intent(LoginActivity.this, DashBoardActivity.class));
                finish();
            } else {
                CommonMethod.showAlert(forgorPasswordResponsePartser.responseMessage.toString().trim(), LoginActivity.this);
            }
        }
    }
    /**
     * Unlike the list screen's version, a missing stored id leaves deviceId unchanged rather than
     * setting it to null.
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        String regId = pref.getString("regId", null);
        Log.e("", "Firebase reg id: " + regId);
        if (regId != null) {
            deviceId=regId;
        }
        Log.d("LOG", "deviceId: " + deviceId );
        if (!TextUtils.isEmpty(regId))
            Log.d("LOG", "RegId: " + regId);
        else
            Log.d("LOG", "RegId: " + regId);
    }
    /**
     * Runs on the worker thread and reads the trimmed texts of both fields, the same values
     * checkvalidation approved. It returns the first reply line and also stores it in mResponce,
     * or stores and returns null after an IOException or an empty reply.
     */
    public String CallServiceCategory()
    {
        Map<String, String> params = new HashMap<>();
        params.put("userId", id_et_username.getText().toString().trim());
        params.put("password", id_et_password.getText().toString().trim());
        params.put("imei", imei);
        params.put("deviceId", deviceId);
        try {
            HttpUtility.sendPostRequestForLogin("https://health.example/YemenHealthcare/Webapi/employee_login", params);
            String[] response = HttpUtility.readMultipleLinesRespone();
            System.out.println("responsesssss"+response);
            // An empty array falls through to the null result and the disconnect below.
            if (response.length > 0)  {
                mResponce = response[0];
                System.out.println("loginResponce : " + mResponce);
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
}
