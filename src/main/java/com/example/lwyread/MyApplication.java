package com.example.lwyread;

import android.app.Application;

public class MyApplication extends Application {
    /** No course download runs in this app yet, so this stays false. */
    private boolean mDownloading = false;

    public boolean isDownloading() {
        return mDownloading;
    }
}
