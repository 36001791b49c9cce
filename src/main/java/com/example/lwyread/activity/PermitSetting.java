/*
 * Reports whether WRITE_EXTERNAL_STORAGE is granted and offers a button that opens the system's
 * details page for this app. Each creation first drops the stored UserStoragePermit flag from
 * getmIniApp.
 */
package com.example.lwyread.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.lwyread.Global;
import com.example.lwyread.R;

/**
 * Shows whether storage access is granted and opens the system's settings page for this app. It
 * also forgets the refusal that MenuOption stores, so the next 打开 asks again.
 */
public class PermitSetting extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        initToolbar("权限设置");
        // commit writes at once, so the flag is gone even if the user leaves straight away.
        Global.getmIniApp(this).edit().remove("UserStoragePermit").commit();

        // Checked once in onCreate; returning from the settings page does not rerun onCreate on
        // this instance, so the text is not refreshed.
        boolean granted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        ((TextView) findViewById(R.id.tv_text)).setText("存储权限：" + (granted ? "已授权" : "未授权"));
        Button open = (Button) findViewById(R.id.btn_action);
        open.setText("打开设置");
        open.setVisibility(View.VISIBLE);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package: URI built from getPackageName opens the settings page for this app
                // rather than the list of all apps.
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null)));
            }
        });
    }
}
