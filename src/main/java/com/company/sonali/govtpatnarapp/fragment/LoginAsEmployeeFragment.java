/*
 * Shows the employee login form, checks its input, and on a background AsyncTask posts the user
 * id, password, ANDROID_ID, stored Firebase registration id and a fixed user type of employee to a
 * login endpoint. onCreateView inflates the layout, builds the progress dialog and reads the
 * device ids, while init binds views and listeners and aplyFont sets typefaces. A login click runs
 * the network check, then checkvalidation, then LoginAsync, whose background step
 * CallServiceCategory leaves the raw reply in mResponce for onPostExecute to parse with Gson. A
 * response code of "200" saves the user details through CommonMethod.saveLoginPreferences and
 * starts DashBoardActivity, and any other outcome shows an alert.
 */
package com.company.sonali.govtpatnarapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.company.sonali.govtpatnarapp.Activity.DashBoardActivity;
import com.company.sonali.govtpatnarapp.Activity.ForgotPasswordActivity;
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

/**
 * The fragment is its own click listener; init registers it on the login button, the sign-up text
 * and the forgot-password link, and onClick tells them apart by view id.
 */
public class LoginAsEmployeeFragment extends Fragment implements View.OnClickListener {
    View view;
    private EditText id_et_username, id_et_password;
    private TextView id_bt_login;
    private TextView forgot_password;
    private TextView dont_have_account;
    private TextView signUpText;
    private TextView icon_username;
    private TextView icon_userpassword;
    private CheckBox show_password;
    /**
     * Raw first line of the server reply. CallServiceCategory writes it on the AsyncTask worker
     * thread and onPostExecute reads it on the main thread, and it is reset to null whenever a
     * request returns no line or throws.
     */
    String mResponce;
    ForgorPasswordResponsePartser forgorPasswordResponsePartser;
    /**
     * Built in onCreateView and made non-cancelable, so the user cannot close it while a login is
     * running; only onPostExecute hides it.
     */
    BallTriangleDialog pDialog;
    /**
     * Holds the Settings.Secure.ANDROID_ID string. It stays empty until onCreateView runs and is
     * sent as the imei parameter.
     */
    String imei = "";
    Context context;
    /**
     * Firebase registration id copied in by displayFirebaseRegId. It keeps its previous value,
     * empty at first, when no id is stored, and in that case the request sends an empty deviceId.
     */
    String deviceId = "";

    /**
     * Bundle keys shared by newInstance and onCreate. If one side changes without the other,
     * mParam1 and mParam2 come back null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public LoginAsEmployeeFragment() {
        // Required empty public constructor
    }


    /**
     * The two strings travel in the arguments Bundle rather than in fields, because the platform
     * recreates fragments through the empty constructor and restores only their arguments.
     */
    public static LoginAsEmployeeFragment newInstance(String param1, String param2) {
        LoginAsEmployeeFragment fragment = new LoginAsEmployeeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No arguments are present when the fragment was built with the plain constructor, and
        // both parameters then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_login_as_employee, container, false);
        // The dialog has to exist before any click can start LoginAsync, because its onPreExecute
        // shows it.
        pDialog = new BallTriangleDialog(getActivity());
        pDialog.setCancelable(false);
        displayFirebaseRegId();

        init();
        aplyFont();
        // Read here, after the listeners are set, but still before the view is returned, so the
        // value is in place before any login click can reach CallServiceCategory.
        imei = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        System.out.print("the imei of" + imei);

        return view;
    }

    //CALLING VIEW BY ID
    public void init() {

        // Each lookup needs view to be inflated already, and each cast throws ClassCastException
        // if the id points at a different widget type.
        id_bt_login = (TextView) view.findViewById(R.id.id_bt_login);
        id_et_password = (EditText) view.findViewById(R.id.id_et_password);
        id_et_username = (EditText) view.findViewById(R.id.id_et_username);
        show_password = (CheckBox) view.findViewById(R.id.show_password);
        forgot_password = (TextView) view.findViewById(R.id.forgot_password);
        dont_have_account = (TextView) view.findViewById(R.id.dont_have_account);
        signUpText = (TextView) view.findViewById(R.id.signUpText);
        icon_username = (TextView) view.findViewById(R.id.icon_username);
        icon_userpassword = (TextView) view.findViewById(R.id.icon_userpassword);
//ON CLICK LISTNER
        id_bt_login.setOnClickListener(this);
        signUpText.setOnClickListener(this);
        forgot_password.setOnClickListener(this);
        displayFirebaseRegId();


    }

    //SHOOWING PROGRESS DIALOG
    private void showProgressDialog() {
        pDialog.show();
    }

    //HIDING PROGRESS DIALOG
    private void hideProgressDialog() {
        // The isShowing check skips dismissing a dialog that is already hidden.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    // SETTING FONT TO TEXTVIEW,EDITTEXT,BUTTON,CHEKBOX AND DIFFRENT ICONS
    private void aplyFont() {
        // The regular weight goes on the input fields, the checkbox and the secondary text, and
        // the semibold weight goes on the sign-up text and the login button.
        Typeface fontFaceRegular = Typeface
                .createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        id_et_username.setTypeface(fontFaceRegular);
        id_et_password.setTypeface(fontFaceRegular);
        dont_have_account.setTypeface(fontFaceRegular);
        forgot_password.setTypeface(fontFaceRegular);
        show_password.setTypeface(fontFaceRegular);
        Typeface fontFaceSemiBold = Typeface.createFromAsset(getActivity().getAssets(),
                "OpenSans-SemiBold.ttf");
        signUpText.setTypeface(fontFaceSemiBold);
        id_bt_login.setTypeface(fontFaceSemiBold);
        // The icon font renders the character references set below. Html.fromHtml turns each
        // reference into the single character that this font draws as an icon.
        final Typeface mdmfont = FontManager.getFontTypefaceMaterialDesignIcons(getActivity().getApplicationContext(), "materialdesignicons-webfont.otf");
        icon_username.setTypeface(mdmfont);
        icon_username.setText(Html.fromHtml("&#xF004;"));
        icon_userpassword.setTypeface(mdmfont);
        icon_userpassword.setText(Html.fromHtml("&#xF33E;"));
    }

    @Override
    public void onClick(View view) {
        // Two separate switches check the same id, the first for login and the second for forgot
        // password, and a single click can match at most one of them.
        switch (view.getId()) {
            case R.id.id_bt_login:
                // Connectivity is checked before validation, so an offline user sees the network
                // alert even when the fields are empty.
                if (!CommonMethod.isOnline(getActivity())) {
                    CommonMethod.showAlert(getString(R.string.networkError_Message), getActivity());
                } else if (checkvalidation()) {
                    // Reading the stored registration id again just before the request picks up an
                    // id saved after the view was created.
                    displayFirebaseRegId();
                    // Each click creates a new task, because an AsyncTask instance can be executed
                    // only once.
                    new LoginAsync().execute();

                }
                break;
        }
        switch (view.getId()) {
            case R.id.forgot_password:
                Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }


// THIS TASK DISPLAYING ASYNC TASK METHOD AND BACKGROUNG,PROGRESS UPDATE AND POST EXCECUTE
    private class LoginAsync extends AsyncTask<String, Void, String> {
        /**
         * Runs on the main thread before doInBackground, so the dialog is visible for the whole
         * request.
         */
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // The reply is passed through the mResponce field, not the return value, so result in
            // onPostExecute is always null and is never read.
            CallServiceCategory();
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }


        @Override
        protected void onPostExecute(String result) {
            // A screen left or rotated away while the request ran has nothing to show it on.
            if (!isAdded()) {
                return;
            }
            hideProgressDialog();
            Gson gson = new Gson();
            try {
                // Gson returns null for a null string, so a failed request reaches the same alert
                // branch as a reply that is not valid JSON, which throws JsonSyntaxException and
                // is also mapped to null.
                loginResponceParser = gson.fromJson(mResponce, LoginResponseParser.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                loginResponceParser = null;
            }
            if (loginResponceParser == null) {
                CommonMethod.showAlert(getString(R.string.networkError_Message), getActivity());
            } else {
                // Success means the string "200" in responseCode; any other code shows the
                // server's responseMessage instead.
                if (loginResponceParser.responseCode.equals("200")) {
                    String userId = loginResponceParser.userdetails.userId;
                    String empname = loginResponceParser.userdetails.employee_name;
                    String address = loginResponceParser.userdetails.address;
                    String gender = loginResponceParser.userdetails.gender;
                    String email = loginResponceParser.userdetails.email;


                    // Each detail is stored under its own key, and "report" is stored as the fixed
                    // value employee.
                    CommonMethod.saveLoginPreferences(getActivity(), "userId", userId);
                    CommonMethod.saveLoginPreferences(getActivity(), "employee_name", empname);
                    CommonMethod.saveLoginPreferences(getActivity(), "address", address);
                    CommonMethod.saveLoginPreferences(getActivity(), "gender", gender);
                    CommonMethod.saveLoginPreferences(getActivity(), "email", email);
                    CommonMethod.saveLoginPreferences(getActivity(), "report","employee");

                    startActivity(new Intent(getActivity(), DashBoardActivity.class));
                } else {
                    CommonMethod.showAlert(loginResponceParser.responseMessage.toString().trim(), getActivity());
                }
            }
        }
    }

    // THIS METHOD IS CHECKING THE VALIDATION EDITTEX
    private boolean checkvalidation() {
        // Example: the password " abcd " trims to "abcd", whose length is 4, so the third test
        // fails and the five-character alert is shown; "abcde" passes.
        boolean ret = true;

        // Both fields are checked trimmed, as they are sent. Only the first failing field gets an
        // alert and focus.
        if (id_et_username.getText().toString().trim().length() == 0)
        {
            CommonMethod.showAlert("please enter user id", getActivity());
            ret = false;
            id_et_username.requestFocus();
        } else if (id_et_password.getText().toString().trim().length() == 0)
        {
            CommonMethod.showAlert("please enter password", getActivity());
            ret = false;
            id_et_password.requestFocus();
        } else if (id_et_password.getText().toString().trim().length() >= 5) {
            // Returning early with ret still true means both fields are non-empty and the trimmed
            // password has at least five characters.
            return ret;
        } else {
            CommonMethod.showAlert("password must be contain 5 digit", getActivity());
            ret = false;
            id_et_password.requestFocus();
        }
        return ret;
    }

    //    THIS METHOD IS DISPLAYING FIREBASE REGISTERATION ID
    private void displayFirebaseRegId() {
        // The file name and key must match wherever the id is written.
        SharedPreferences pref = getActivity().getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        // A null default separates a missing key from a stored empty string.
        String regId = pref.getString("regId", null);

        Log.e("", "Firebase reg id: " + regId);


        // Only a non-null id replaces deviceId. A stored empty string still overwrites it, while a
        // missing key keeps the earlier value.
        if (regId != null) {
            deviceId = regId;
        }

        Log.d("LOG", "deviceId: " + deviceId);

        if (!TextUtils.isEmpty(regId)) {
            Log.d("LOG", "RegId: " + regId);
        } else {
            Log.d("LOG", "RegId: " + regId);
        }
    }

// THIS METHOD IS POSTING DATA TO SERVER AND FETCHING RESPONSE FROM SERVER
    public String CallServiceCategory() {
        String loginURL = "https://api.example/YemenHealthcare/Webapi/employee_login";
        Map<String, String> parmsGet = new HashMap<String, String>();
        // Both credentials are trimmed the same way checkvalidation trims them, so input made only
        // of whitespace never gets this far. These reads run on the AsyncTask worker thread,
        // because doInBackground calls this method.
        parmsGet.put("userId", id_et_username.getText().toString().trim());
        parmsGet.put("password", id_et_password.getText().toString().trim());
        parmsGet.put("imei", imei);
        parmsGet.put("deviceId", deviceId);
        // The fixed usertype value tells the endpoint which kind of account is logging in.
        parmsGet.put("usertype", "employee");
        // only the keys are logged so the password stays out of the output
        System.out.println("Params" + parmsGet.keySet());

        try {
            // No connection object is passed between these HttpUtility calls, so they are made in
            // send, read, disconnect order on the same thread.
            HttpUtility.sendPostRequestForLogin(loginURL, parmsGet);
            String[] strResp = HttpUtility.readMultipleLinesRespone();
            System.out.println("responsesssss" + strResp);
            // A reply with several lines is cut to its first line, which has to hold the whole
            // JSON object that onPostExecute parses.
            if (strResp.length > 0) {
                mResponce = strResp[0];
                System.out.println("loginResponce : " + mResponce);
                // The connection is closed on this success path and again on the fall-through path
                // below, including after an IOException.
                HttpUtility.disconnect();
                return mResponce;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Reached when the reply has no lines or the request threw. No earlier reply is kept, so
        // null is returned and shown as a network error.
        mResponce = null;
        HttpUtility.disconnect();
        return mResponce;
    }


    /**
     * Parsed reply, set only in onPostExecute. It is a field rather than a local, so the last
     * parse is still there after the task ends.
     */
    LoginResponseParser loginResponceParser;

}
