/*
 * Wires all five tiles to this one listener in onCreate, and onClick picks the action from the
 * clicked view's id. Four tiles start their screens with explicit intents and leave the dashboard
 * beneath them. The profile tile stays in this activity and puts a new fragment in its container.
 */
package com.company.sonali.govtpatnarapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.company.sonali.govtpatnarapp.R;
import com.company.sonali.govtpatnarapp.fragment.UserProfileFragment;

/**
 * The hub after login and from notifications: one entry per screen, and the user profile shown
 * in this activity's container.
 */
public class DashBoardActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        // A new tile needs both a registration here and a case in onClick. Without the
        // registration its clicks never arrive, and without the case they are ignored silently.
        findViewById(R.id.announcements).setOnClickListener(this);
        findViewById(R.id.hospitals).setOnClickListener(this);
        findViewById(R.id.patients).setOnClickListener(this);
        findViewById(R.id.queries).setOnClickListener(this);
        findViewById(R.id.profile).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.announcements:
                startActivity(new Intent(this, AnnouncementActivity.class));
                break;
            case R.id.hospitals:
                startActivity(new Intent(this, HospitalListActivity.class));
                break;
            case R.id.patients:
                startActivity(new Intent(this, PatientDetailActivity.class));
                break;
            case R.id.queries:
                startActivity(new Intent(this, QueryActivity.class));
                break;
            case R.id.profile:
                // replace removes whatever the container held, so a second tap swaps in a fresh
                // fragment instead of stacking one. No back stack entry is added, so Back leaves
                // the activity rather than closing the profile.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new UserProfileFragment()).commit();
                break;
        }
    }
}
