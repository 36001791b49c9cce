/*
 * Signs a user in. onClick checks both fields, hashes the password with MD5Util and posts the
 * phone and hash to user/login on a background HttpThread. The handler's onSuccess copies the user
 * object from the reply's data into the getmIniUser preferences. It then returns RESULT_OK with
 * the name and finishes.
 */
package com.example.lwyread.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.example.lwyread.Global;
import com.example.lwyread.R;
import com.example.lwyread.util.HttpThread;
import com.example.lwyread.util.MD5Util;
import com.example.lwyread.util.ReplyHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign in with phone and password through "user/login". On success the user is stored in
 * Global.getmIniUser and the screen finishes with RESULT_OK and the extra "name".
 */
public class LoginActivity extends ToolbarActivity implements View.OnClickListener {
    private EditText mPhone;
    private EditText mPassword;

    /**
     * The keys written here are the ones other screens read back, for example Id and Token in
     * RemoteListActivity and UpDocActivity.
     */
    Handler handler = new ReplyHandler(this) {
        @Override
        protected void onSuccess(JSONObject json) throws JSONException {
            JSONObject user = json.getJSONObject("data");
            // Every value is read before commit, so one missing key makes getInt or getString
            // throw JSONException; nothing is then saved and the screen stays open. commit writes
            // synchronously, before finish runs.
            Global.getmIniUser(LoginActivity.this).edit()
                    .putInt("Id", user.getInt("id"))
                    .putString("Token", user.getString("token"))
                    .putString("Name", user.getString("name"))
                    .putString("Sex", user.getString("sex"))
                    .putString("Address", user.getString("address"))
                    .putString("phone", user.getString("phone"))
                    .putInt("Type", user.getInt("type"))
                    .putInt("download_permit", user.getInt("download_permit"))
                    .commit();
            // The caller gets the user's name in the extra name together with RESULT_OK.
            setResult(RESULT_OK, new Intent().putExtra("name", user.getString("name")));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initToolbar("登录");
        mPhone = (EditText) findViewById(R.id.et_login_phone);
        mPassword = (EditText) findViewById(R.id.et_login_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone is trimmed but the password is not, so spaces in a password are kept and
        // hashed.
        String phone = mPhone.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (phone.isEmpty() || password.isEmpty()) {
            Global.showToast(this, "请输入手机号和密码");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        // The server receives the hash from MD5Util.getMd5, not the typed password.
        params.put("password", MD5Util.getMd5(password));
        new Thread(new HttpThread(handler, "user/login", 1, params)).start();
    }
}
