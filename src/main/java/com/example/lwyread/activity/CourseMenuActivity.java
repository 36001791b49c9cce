/*
 * Builds a course screen on the shared text layout, choosing its content from the extra mode. In
 * mode 1 a background HttpThread fetches the course, and the handler's onSuccess fills the text.
 * In mode 4 the screen shows the extras it was given and a buy button that runs a payment. In mode
 * 5 it hosts CourseActiveFragment with the course's name and id.
 */
package com.example.lwyread.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.lwyread.R;
import com.example.lwyread.fragment.CourseActiveFragment;
import com.example.lwyread.util.HttpThread;
import com.example.lwyread.util.ReplyHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A course's screen. The extra "mode" picks its content: 1 the details from "course/detail",
 * 4 the purchase, 5 the activation code.
 */
public class CourseMenuActivity extends ToolbarActivity implements View.OnClickListener {
    private TextView mText;

    /**
     * Receives the course/detail reply as parsed JSON; the course object sits under data.
     */
    Handler handler = new ReplyHandler(this) {
        @Override
        protected void onSuccess(JSONObject json) throws JSONException {
            JSONObject course = json.getJSONObject("data");
            mText.setText(course.getString("name") + "\n价格：" + course.getInt("price") + "\n" + course.getString("intro"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        mText = (TextView) findViewById(R.id.tv_text);
        // -1 when the caller passed no id, and that value is still sent or passed on.
        int id = getIntent().getIntExtra("id", -1);
        // Defaults to 1 when no mode extra is set; any other value matches no case, so initToolbar
        // is never called and nothing is loaded.
        switch (getIntent().getIntExtra("mode", 1)) {
            case 1:
                initToolbar("课件详情");
                Map<String, Object> params = new HashMap<>();
                params.put("id", id);
                // The request runs off the main thread, and its reply comes back through handler.
                new Thread(new HttpThread(handler, "course/detail", 1, params)).start();
                break;
            case 4:
                initToolbar("在线购买");
                // Built only from the intent extras, so no request is made; a missing price shows
                // 0.
                mText.setText(getIntent().getStringExtra("name") + "\n价格：" + getIntent().getIntExtra("price", 0)
                        + "\n状态：" + getIntent().getStringExtra("status"));
                Button buy = (Button) findViewById(R.id.btn_action);
                buy.setText("购买");
                // Only this mode makes the layout's action button visible and clickable.
                buy.setVisibility(View.VISIBLE);
                buy.setOnClickListener(this);
                break;
            case 5:
                initToolbar("激活码激活");
                CourseActiveFragment fragment = new CourseActiveFragment();
                Bundle args = new Bundle();
                args.putString("name", getIntent().getStringExtra("name"));
                args.putInt("id", id);
                fragment.setArguments(args);
                // The fragment goes into fl_content of the shared layout; its arguments carry the
                // course name and id.
                getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
                break;
        }
    }

    /** The buy button: "9000" is a payment that went through. */
    @Override
    public void onClick(View v) {
        // payV2 waits for the payment flow to end and returns its fields as a map. The order
        // string is course= followed by the id extra, or -1 if it is missing, and true asks the
        // SDK to show its loading view.
        Map<String, String> result = new PayTask(this).payV2("course=" + getIntent().getIntExtra("id", -1), true);
        // Any other status, including null when the key is missing, appends the memo field
        // instead.
        mText.append("9000".equals(result.get("resultStatus")) ? "\n支付成功" : "\n支付未成功：" + result.get("memo"));
    }
}
