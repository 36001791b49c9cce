package com.example.lwyread.activity;

import android.os.Bundle;

/**
 * The activity page: the extra "link" under the title 活动.
 */
public class HotActivity extends PrivateRulesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar("活动");
    }
}
