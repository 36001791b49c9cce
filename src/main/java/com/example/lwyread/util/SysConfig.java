package com.example.lwyread.util;

import android.os.Environment;

/**
 * App-wide settings: the app's folder, the course list mode and the server that every request
 * goes to.
 */
public class SysConfig {
    /** The server that the code's links name. */
    public static final String DEFAULT_SERVER = "http://203.0.113.10:8080/MinLanApp/";
    /** The system property "lwyread.server" points every request at another server. */
    public static final String SERVER = System.getProperty("lwyread.server", DEFAULT_SERVER);

    public static String Home = Environment.getExternalStorageDirectory().getPath() + "/MinLan";

    /** 0 means online, 1 offline. */
    public static int clistMode = 0;
}
