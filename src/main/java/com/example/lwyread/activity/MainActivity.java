package com.example.lwyread.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;

import com.example.lwyread.R;
import com.example.lwyread.fragment.CourseListFragment;
import com.example.lwyread.fragment.SettingFragment;

/**
 * The main screen: tab 0 is the course list and tab 1 the settings.
 */
public class MainActivity extends AppCompatActivity {
    /** 1 when the screen was opened from a push message; SettingFragment then shows tab 1. */
    public static int comfromPushmsg = 0;
    public static MainActivity mainActivitythis;

    public FragmentTabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivitythis = this;

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.addTab(mTabHost.newTabSpec("course").setIndicator("课程"), CourseListFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("setting").setIndicator(getString(R.string.lblSetting)), SettingFragment.class, null);
    }
}
