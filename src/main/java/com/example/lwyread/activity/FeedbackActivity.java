package com.example.lwyread.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.example.lwyread.Global;
import com.example.lwyread.R;
import com.example.lwyread.util.HttpThread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's feedback to "user/feedback" for the user in the extra "mid".
 */
public class FeedbackActivity extends ToolbarActivity implements View.OnClickListener {
    private EditText mContent;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                if (json.getInt("code") != 0) {
                    Global.showToast(FeedbackActivity.this, json.getString("error"));
                    return;
                }
                Global.showToast(FeedbackActivity.this, "感谢您的反馈！");
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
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
        String content = mContent.getText().toString().trim();
        if (content.isEmpty()) {
            Global.showToast(this, "请输入反馈内容");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", getIntent().getIntExtra("mid", -1));
        params.put("token", Global.getmIniUser(this).getString("Token", ""));
        params.put("content", content);
        new Thread(new HttpThread(handler, "user/feedback", 1, params)).start();
    }
}
