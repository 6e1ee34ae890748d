package com.company.sonali.govtpatnarapp.balltrianglecustomprogress;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The progress dialog shown while a screen waits for the server.
 */
public class BallTriangleDialog extends Dialog {

    public BallTriangleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }
}
