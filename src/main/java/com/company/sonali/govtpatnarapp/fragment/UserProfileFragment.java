/*
 * Shows the signed-in user's profile after refreshing it from a web service. When the view is
 * created, the fragment reads a stored registration id, checks connectivity and, if online, runs
 * UserProfileAsync. That task posts the user id and the registration id through
 * CallServiceCategory on a background thread and leaves the raw reply in mResponce. Back on the
 * main thread the reply is parsed with Gson. A 200 response code stores the profile fields through
 * CommonMethod, and then init() binds the views and fills them through CommonMethod getters; any
 * other outcome shows an alert. The view fields stay unbound until that success path runs.
 */
package com.company.sonali.govtpatnarapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.sonali.govtpatnarapp.R;
import com.company.sonali.govtpatnarapp.Service.CommonMethod;
import com.company.sonali.govtpatnarapp.Service.HttpUtility;
import com.company.sonali.govtpatnarapp.balltrianglecustomprogress.BallTriangleDialog;
import com.company.sonali.govtpatnarapp.model.UserProfileResponseParser;
import com.company.sonali.govtpatnarapp.utility.CircleTransform;
import com.company.sonali.govtpatnarapp.utility.FontManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
public class UserProfileFragment extends Fragment {
    /**
     * Root layout inflated in onCreateView; init() looks up every child view through it, so it
     * must be set before init() runs.
     */
    View view;

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    ImageView img_user_profile,user_profile;
    EditText user_name,user_number,user_location;
    TextView tv_name, tv_phn_no, tv_user_address,camera;
    /**
     * Set from SharedPreferences by displayFirebaseRegId before the request starts and sent as the
     * deviceId parameter; it becomes null when no id has been stored.
     */
    String deviceId = "";
    Context context;
    /**
     * Created in each onCreateView call and made non-cancelable; it is shown in onPreExecute and
     * hidden in onPostExecute.
     */
    BallTriangleDialog pDialog;
    UserProfileResponseParser userProfileResponseParser;
    /**
     * Raw first line of the server reply, written on the background thread by CallServiceCategory
     * and read by onPostExecute; it is null when the request threw an IOException or returned no
     * lines.
     */
    String mResponce;

    public UserProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Packs both strings into the arguments Bundle rather than into constructor parameters,
     * because the system recreates fragments through the empty constructor and restores only the
     * arguments.
     */
    public static UserProfileFragment newInstance(String param1, String param2) {
        UserProfileFragment fragment = new UserProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void showProgressDialog() {
        pDialog.show();
    }

    /**
     * Checks isShowing first, so calling this while the dialog is already hidden does nothing.
     */
    private void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        context = getActivity();

        // The dialog must exist before the task starts, because onPreExecute shows it.
        pDialog = new BallTriangleDialog(getActivity());
        pDialog.setCancelable(false);
        // Runs before the task is executed, so deviceId is already filled when the background
        // request reads it.
        displayFirebaseRegId();

        // When offline, no request is made, so the profile views are never bound or filled on this
        // pass.
        if (!CommonMethod.isOnline(getActivity())) {
            CommonMethod.showAlert(getString(R.string.networkError_Message), getActivity());
            Log.d("", "login error");
        } else {
            new UserProfileAsync().execute();
        }


        return view;
    }

    private void displayFirebaseRegId() {
        // Reads the private preference file ah_firebase; the null default means a missing regId
        // leaves deviceId null, not empty.
        SharedPreferences pref = getActivity().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        Log.e("", "Firebase reg id: " + regId);
        deviceId = regId;

        Log.d("LOG", "deviceId: " + deviceId);
        if (!TextUtils.isEmpty(regId))
            Log.d("LOG", "RegId: " + regId);
        else
            Log.d("LOG", "RegId: " + regId);
    }

    /**
     * Binds every view, then fills the read-only fields from CommonMethod getters rather than from
     * the parsed response; it is called only after a 200 response has been stored.
     */
    public void init() {
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_phn_no = (TextView) view.findViewById(R.id.tv_phn_no);
        tv_user_address = (TextView) view.findViewById(R.id.tv_user_address);
        camera = (TextView) view.findViewById(R.id.camera);
        user_name = (EditText) view.findViewById(R.id.user_name);
        user_number = (EditText) view.findViewById(R.id.user_number);
        user_location = (EditText) view.findViewById(R.id.user_location);
        user_profile = (ImageView) view.findViewById(R.id.user_profile);
        img_user_profile = (ImageView) view.findViewById(R.id.img_user_profile);

        // The four label views show characters from this icon font, so the typeface has to be set
        // for the HTML entities below to render as icons.
        Typeface materialdesignicons_font = FontManager.getFontTypefaceMaterialDesignIcons(context, "materialdesignicons-webfont.otf");

        tv_name.setTypeface(materialdesignicons_font);
        tv_name.setText(Html.fromHtml("&#xF004;"));

        tv_phn_no.setTypeface(materialdesignicons_font);
        tv_phn_no.setText(Html.fromHtml("&#xF11C;"));

        tv_user_address.setTypeface(materialdesignicons_font);
        tv_user_address.setText(Html.fromHtml("&#xF0EE;"));

        camera.setTypeface(materialdesignicons_font);
        camera.setText(Html.fromHtml("&#xF100;"));

        //getting Name
        String name = CommonMethod.getemployeename(getActivity());
        user_name.setText(name);

        //getting contact Number
        String contact_number = CommonMethod.getcontact_number(getActivity());
        user_number.setText(contact_number);

        //getting Location
        String address = CommonMethod.getaddress(getActivity());
        user_location.setText(address);

        //Controlling Enables
        user_name.setEnabled(false);
        user_number.setEnabled(false);
        user_location.setEnabled(false);

        //setting Image
        if (CommonMethod.getProfilePicture(getActivity()) != null) {
            Picasso.with(getActivity()).load(CommonMethod.getProfilePicture(getActivity())).placeholder(R.drawable.profile1).into(user_profile);
            Picasso.with(getActivity()).load(CommonMethod.getProfilePicture(getActivity())).placeholder(R.drawable.profile1).transform(new CircleTransform()).into(img_user_profile);

        }

        //Setting Toolbar Name
        getActivity().setTitle("User Profile");
    }


    /**
     * Runs the profile request off the main thread; the reply travels through the mResponce field,
     * not through the String result, which doInBackground always returns as null.
     */
    private class UserProfileAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            CallServiceCategory();
            return null;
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
                // Gson returns null for a null reply, and malformed JSON is caught as
                // JsonSyntaxException and also turned into null, so both cases reach the
                // network-error alert below.
                userProfileResponseParser = gson.fromJson(mResponce, UserProfileResponseParser.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                userProfileResponseParser = null;
            }

            if (userProfileResponseParser == null) {
                Log.d("", "secnd");
                CommonMethod.showAlert(getString(R.string.networkError_Message), getActivity());
            } else {
                // responseCode is held as a String, so the code is compared as text.
                if (userProfileResponseParser.responseCode.equals("200")) {

                    String userId = userProfileResponseParser.userDetails.userId;
                    String empname = userProfileResponseParser.userDetails.employee_name;
                    String address = userProfileResponseParser.userDetails.address;
                    String gender = userProfileResponseParser.userDetails.gender;
                    String email = userProfileResponseParser.userDetails.email;
                    String profile_picture = userProfileResponseParser.userDetails.profile_picture;

                    // Each profile field is stored under its own key before init() runs, because
                    // init() reads the screen values only through CommonMethod.
                    CommonMethod.saveLoginPreferences(getActivity(), "userId", userId);
                    CommonMethod.saveLoginPreferences(getActivity(), "employee_name", empname);
                    CommonMethod.saveLoginPreferences(getActivity(), "address", address);
                    CommonMethod.saveLoginPreferences(getActivity(), "gender", gender);
                    CommonMethod.saveLoginPreferences(getActivity(), "email", email);
                    CommonMethod.saveLoginPreferences(getActivity(), "contact_number", userProfileResponseParser.userDetails.contact_number);
                    CommonMethod.saveLoginPreferences(getActivity(), "PROFILE", profile_picture);

                    init();
                } else {
                    Log.d("", "thrd");
                    // Any non-200 reply shows the server's own message, trimmed.
                    CommonMethod.showAlert(userProfileResponseParser.responseMessage.toString().trim(), getActivity());
                    Log.d("", "tttrttrttt" + userProfileResponseParser.responseMessage.toString().trim());

                }
            }


        }

        @Override
        protected void onPreExecute() {
            showProgressDialog();

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Sends the stored user id and deviceId as POST parameters, reads the reply lines and keeps
     * only the first. It returns and stores that line, or null when there are no lines or an
     * IOException occurs; the connection is disconnected on both paths.
     */
    public String CallServiceCategory() {
        // define parameters
        Map<String, String> params = new HashMap<>();
        params.put("userId", CommonMethod.getUserID(getActivity()));
        params.put("deviceId", deviceId);
        System.out.println("Params" + params);

        try {
            // define url
            HttpUtility.sendPostRequestForLogin("https://api.example/YemenHealthcare/Webapi/getuserprofiledata", params);

            String[] res = HttpUtility.readMultipleLinesRespone();
            Log.d("", "rrrere" + res);
            // An empty reply array falls through to the null result below.
            if (res.length > 0) {
                mResponce = res[0];
                System.out.println("studentListResponce : " + mResponce);
                HttpUtility.disconnect();
                return res[0];
            }
        } catch (
                IOException e
                )

        {
            e.printStackTrace();
        }

        mResponce = null;
        HttpUtility.disconnect();
        return mResponce;

    }


}
