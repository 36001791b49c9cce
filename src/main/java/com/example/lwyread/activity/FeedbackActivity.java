/*
 * Posts a feedback text to user/feedback on a background HttpThread, along with the user id from
 * the extra mid and the stored token. Empty text is refused before any request is made. A
 * successful reply makes the handler's onSuccess thank the user and close the screen.
 */
package com.example.lwyread.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.example.lwyread.Global;
import com.example.lwyread.R;
import com.example.lwyread.util.HttpThread;
import com.example.lwyread.util.ReplyHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's feedback to "user/feedback" for the user in the extra "mid".
 */
public class FeedbackActivity extends ToolbarActivity implements View.OnClickListener {
    private EditText mContent;

    Handler handler = new ReplyHandler(this) {
        @Override
        protected void onSuccess(JSONObject json) throws JSONException {
            Global.showToast(FeedbackActivity.this, "感谢您的反馈！");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initToolbar("反馈");
        mContent = (EditText) findViewById(R.id.et_feedback);
        findViewById(R.id.btn_feedback_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so text made only of whitespace counts as empty and is refused.
        String content = mContent.getText().toString().trim();
        if (content.isEmpty()) {
            Global.showToast(this, "请输入反馈内容");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // -1 is sent when the caller passed no mid extra.
        params.put("id", getIntent().getIntExtra("mid", -1));
        // An empty string when nobody is signed in, since the token is only written into
        // getmIniUser at login.
        params.put("token", Global.getmIniUser(this).getString("Token", ""));
        params.put("content", content);
        // Each tap that passes the check starts its own request thread.
        new Thread(new HttpThread(handler, "user/feedback", 1, params)).start();
    }
}
