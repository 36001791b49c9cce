/*
 * Fills RemoteListActivity's template with a title, the user/words path, and a row of each word
 * followed by its meaning.
 */
package com.example.lwyread.activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的单词本: the user's saved words.
 */
public class FavoriteActivity extends RemoteListActivity {

    @Override
    protected String title() {
        return "我的单词本";
    }

    @Override
    protected String path() {
        return "user/words";
    }

    @Override
    protected String itemText(JSONObject item) throws JSONException {
        return item.getString("word") + "  " + item.getString("meaning");
    }
}
