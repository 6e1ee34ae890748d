/*
 * Builds the launcher as a two-page pager. Its adapter returns the employee form for page 0 and
 * the MVC form for any other position, with matching titles.
 */
package com.company.sonali.govtpatnarapp.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.company.sonali.govtpatnarapp.R;
import com.company.sonali.govtpatnarapp.fragment.LoginAsEmployeeFragment;
import com.company.sonali.govtpatnarapp.fragment.LoginAsMvcFragment;

/**
 * The first screen: the employee login and the MVC login as two tabs.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Since getCount returns 2, only positions 0 and 1 reach here.
                // FragmentPagerAdapter calls getItem only when it has no fragment for a position
                // yet, so each form is created once and then reused.
                return position == 0 ? new LoginAsEmployeeFragment() : new LoginAsMvcFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // This uses the same position rule as getItem, so reordering the tabs means
                // changing both methods.
                return position == 0 ? "Employee" : "MVC";
            }
        });
    }
}
