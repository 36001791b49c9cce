package com.example.lwyread;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.example.lwyread.db.DBHelper;
import com.example.lwyread.util.SysConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Shared access to the preferences, the server, the database and toasts. */
public class Global {
    private static HttpService mHttpService;
    private static DBHelper mDbHelper;

    /** The signed-in user's fields. Logout clears this file, so it holds nothing else. */
    public static SharedPreferences getmIniUser(Context context) {
        return context.getSharedPreferences("MinLanguageUser.ini", Context.MODE_PRIVATE);
    }

    /** The app's own flags. */
    public static SharedPreferences getmIniApp(Context context) {
        return context.getSharedPreferences("MinLanguage.ini", Context.MODE_PRIVATE);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Callbacks come on the main looper, so they may touch views. */
    public static synchronized HttpService getHttpService() {
        if (mHttpService == null) {
            final Handler main = new Handler(Looper.getMainLooper());
            mHttpService = new Retrofit.Builder()
                    .baseUrl(SysConfig.SERVER)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(main::post)
                    .build()
                    .create(HttpService.class);
        }
        return mHttpService;
    }

    public static synchronized DBHelper getDbHelper(Context context) {
        if (mDbHelper == null) {
            mDbHelper = new DBHelper(context.getApplicationContext());
        }
        return mDbHelper;
    }
}
