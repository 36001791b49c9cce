package com.example.lwyread.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.lwyread.Global;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a server reply from HttpThread on the main looper: code 0 goes to onSuccess, any other
 * code shows the server's error.
 */
public abstract class ReplyHandler extends Handler {
    private final Context mContext;

    public ReplyHandler(Context context) {
        mContext = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            JSONObject json = new JSONObject(msg.obj.toString());
            if (json.getInt("code") == 0) {
                onSuccess(json);
            } else {
                Global.showToast(mContext, json.getString("error"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected abstract void onSuccess(JSONObject json) throws JSONException;
}
