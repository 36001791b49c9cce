/*
 * Lists the entries of the Downloads folder under SysConfig.Home by name, one row each, through
 * showList.
 */
package com.example.lwyread.activity;

import android.os.Bundle;

import com.example.lwyread.R;
import com.example.lwyread.util.SysConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The courses downloaded to the folder that MenuOption checks, one entry per course folder.
 */
public class DownloadActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initToolbar("下载管理");
        List<String> names = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable; the list then shows
        // empty.
        File[] files = new File(SysConfig.Home + "/Downloads/").listFiles();
        if (files != null) {
            for (File file : files) {
                // Files and folders alike are added by name, in the order listFiles gives, which
                // is not sorted.
                names.add(file.getName());
            }
        }
        showList(names);
    }
}
