/*
 * Base screen that sets the common toolbar's title and its back arrow, and can fill a ListView
 * with strings. Subclasses call initToolbar, and showList if they use it, only after
 * setContentView with a layout that holds those ids.
 */
package com.example.lwyread.activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lwyread.R;

import java.util.List;

/**
 * A screen under the common toolbar, whose back arrow finishes it; a list screen fills its
 * ListView through showList.
 */
public class ToolbarActivity extends AppCompatActivity {

    /**
     * tv_common_title and toolbar_common_tools must exist in the current layout, or findViewById
     * returns null and the call throws.
     */
    protected void initToolbar(String title) {
        ((TextView) findViewById(R.id.tv_common_title)).setText(title);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_common_tools);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each call sets a new adapter, so rows from an earlier call are replaced.
     */
    protected void showList(List<String> items) {
        ((ListView) findViewById(R.id.lv_content)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
    }
}
