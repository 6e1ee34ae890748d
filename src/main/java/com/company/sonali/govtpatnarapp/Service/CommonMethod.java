package com.company.sonali.govtpatnarapp.Service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

/**
 * Helpers shared by the screens: the network check, the message alert, and the login details kept
 * in one preferences file.
 */
public class CommonMethod {
    private static final String LOGIN_PREFERENCES = "LoginPreferences";

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showAlert(String message, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void saveLoginPreferences(Context context, String key, String value) {
        getLoginPreferences(context).edit().putString(key, value).commit();
    }

    public static String getUserID(Context context) {
        return getLoginPreferences(context).getString("userId", "");
    }

    // Callers compare it with equals, so its default is "" rather than null.
    public static String getReportRespose(Context context) {
        return getLoginPreferences(context).getString("report", "");
    }

    public static String getemployeename(Context context) {
        return getLoginPreferences(context).getString("employee_name", "");
    }

    public static String getcontact_number(Context context) {
        return getLoginPreferences(context).getString("contact_number", "");
    }

    public static String getaddress(Context context) {
        return getLoginPreferences(context).getString("address", "");
    }

    // Null when no picture was saved, which its caller checks for.
    public static String getProfilePicture(Context context) {
        return getLoginPreferences(context).getString("PROFILE", null);
    }

    private static SharedPreferences getLoginPreferences(Context context) {
        return context.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
    }
}
