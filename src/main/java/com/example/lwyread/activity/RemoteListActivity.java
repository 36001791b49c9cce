/*
 * Template for list screens; subclasses supply the title, the request path and how one JSON item
 * becomes a row. onCreate posts the stored user id and token to path() on a background HttpThread.
 * The handler's onSuccess then turns each element of the reply's data array into a row for
 * showList.
 */
package com.example.lwyread.activity;

import android.os.Bundle;
import android.os.Handler;

import com.example.lwyread.Global;
import com.example.lwyread.R;
import com.example.lwyread.util.HttpThread;
import com.example.lwyread.util.ReplyHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of the signed-in user's items from the server, under the common toolbar.
 */
public abstract class RemoteListActivity extends ToolbarActivity {

    Handler handler = new ReplyHandler(this) {
        @Override
        protected void onSuccess(JSONObject json) throws JSONException {
            // data must be a JSON array; an empty array gives an empty list.
            JSONArray data = json.getJSONArray("data");
            List<String> items = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                items.add(itemText(data.getJSONObject(i)));
            }
            showList(items);
        }
    };

    /**
     * Called from onCreate, as is path(), so neither may rely on state that is set later.
     */
    protected abstract String title();

    protected abstract String path();

    protected abstract String itemText(JSONObject item) throws JSONException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initToolbar(title());
        Map<String, Object> params = new HashMap<>();
        // -1 and an empty token are sent when nobody is signed in.
        params.put("id", Global.getmIniUser(this).getInt("Id", -1));
        params.put("token", Global.getmIniUser(this).getString("Token", ""));
        new Thread(new HttpThread(handler, path(), 1, params)).start();
    }
}
