/*
 * Fills RemoteListActivity for doc/untranslated; each row shows a document's name, then its days
 * value followed by 天.
 */
package com.example.lwyread.activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's uploaded documents that wait for translation.
 */
public class UntranslatedActivity extends RemoteListActivity {

    @Override
    protected String title() {
        return "未翻译列表";
    }

    @Override
    protected String path() {
        return "doc/untranslated";
    }

    @Override
    protected String itemText(JSONObject item) throws JSONException {
        // getInt accepts a number or a numeric string for days and throws JSONException on
        // anything else.
        return item.getString("name") + "  " + item.getInt("days") + "天";
    }
}
