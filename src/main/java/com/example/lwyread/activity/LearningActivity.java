package com.example.lwyread.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.lwyread.R;

/**
 * The course being learnt: its name in the toolbar and its cidStr.
 */
public class LearningActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        initToolbar(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_text)).setText(getIntent().getStringExtra("cidStr"));
    }
}
