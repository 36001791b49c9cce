/*
 * Shows one text screen with the app's name and the version name that
 * SettingFragment.getAppVersionName returns for this context.
 */
package com.example.lwyread.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.lwyread.R;
import com.example.lwyread.fragment.SettingFragment;

/**
 * The app's name and version.
 */
public class AboutActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        // initToolbar must come after setContentView, since it looks up the toolbar views in the
        // layout just set.
        initToolbar("关于");
        ((TextView) findViewById(R.id.tv_text)).setText(getString(R.string.app_name)
                + "\n版本：" + SettingFragment.getAppVersionName(this));
    }
}
