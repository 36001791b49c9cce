package com.example.lwyread.activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's messages; the server counts them as read once listed.
 */
public class PushMessageListActivity extends RemoteListActivity {

    @Override
    protected String title() {
        return "消息";
    }

    @Override
    protected String path() {
        return "msg/list";
    }

    @Override
    protected String itemText(JSONObject item) throws JSONException {
        return item.getString("title") + "\n" + item.getString("content");
    }
}
