/*
 * Shows the signed-in user's profile. Fields are filled first from the stored user preferences,
 * and then sex and both addresses are refreshed from the server reply that the main-thread handler
 * receives. Clicks on the address, phone and password rows open edit dialogs that get the stored
 * id and token in a Bundle. Confirmed logout, and account deletion once the server accepts it,
 * both run logoutThing, which wipes the preferences every other method reads. The agreement text
 * in tv_perimit_user2 has its link spans replaced by spans that open the in-app rules screen.
 */
package com.example.lwyread.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.lwyread.Global;
import com.example.lwyread.R;
import com.example.lwyread.fragment.ModifyAddressDialog;
import com.example.lwyread.fragment.ModifyPWDDialog;
import com.example.lwyread.fragment.ModifyPhoneDialog;
import com.example.lwyread.util.DialogUtil;
import com.example.lwyread.util.HttpThread;
import com.example.lwyread.util.ReplyHandler;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen. It shows the stored user fields, refreshes sex and both addresses from
 * "user/info", opens the edit dialogs, and handles logout and account deletion. RESULT_OK means
 * the user is signed out; RESULT_CANCELED means back was pressed.
 */
public class PersonalActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTitle;
    private Toolbar mToolbar;
    private TextView mNickName;
    private TextView mSex;
    private TextView mBelongAddress;
    private TextView mCurAddress;
    private TextView mPhone;
    private TextView mPasswd;
    private Button mLogout;
    /**
     * Stored user record, read under the keys Id, Token, Name, Sex, Address and phone. It is
     * assigned in initView, so it is still null until then, and logoutThing clears it.
     */
    private SharedPreferences mIni = null;
    private TextView userDeleteTV;
    /**
     * Filled by ButterKnife.bind in onCreate, so clickText can only be given this view after that
     * call.
     */
    @BindView(R.id.tv_perimit_user2)
    TextView tv_perimit_user2;

    /**
     * Created without a Looper, so it binds to the main thread's looper and handleMessage may
     * touch views. what 67 is the "user/info" reply.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==67){
                try {
                    // Any JSONException, including a reply without a data object, is only printed,
                    // and the values loaded from preferences stay on screen.
                    JSONObject json = new JSONObject(msg.obj.toString());
                    int code = json.getInt("code");
                    // Code 0 is success. Code -1 closes the screen with RESULT_OK, the same result
                    // logoutThing returns. Any other code only shows the server's error text.
                    if (code==0){
                        // A server sex of "0" shows 女 and any other value shows 男.
                        mSex.setText(json.getJSONObject("data").getString("sex").equals("0") ? "女" : "男");
                        mBelongAddress.setText(json.getJSONObject("data").getString("city"));
                        mCurAddress.setText(json.getJSONObject("data").getString("address"));
                    }else if (code==-1){
                        setResult(RESULT_OK, null);
                        finish();
                        Global.showToast(PersonalActivity.this, json.getString("error"));
                    }else {
                        Global.showToast(PersonalActivity.this, json.getString("error"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal);

        ButterKnife.bind(this);
        // initView must run before initData, because it assigns mIni, which initData reads for the
        // id and token.
        initView();
        initData();

        clickText(tv_perimit_user2);
    }

    private void initData() {
        Map<String ,Object> paramMap=new HashMap<>();
        // With no stored user, the request carries id -1 and a null token.
        paramMap.put("id", mIni.getInt("Id",-1));
        paramMap.put("token", mIni.getString("Token", null));
        // The 67 passed here is the what value that handleMessage checks for, so both must change
        // together.
        new Thread(new HttpThread(handler, "user/info", 67 , paramMap)).start();
    }

    private void initView() {
        // Assigned first because every field set up below reads from it.
        mIni = Global.getmIniUser(PersonalActivity.this);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_common_tools);
        mToolbar.setTitle("个人");
        mToolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        mTitle = (TextView) findViewById(R.id.tv_common_title);
        mTitle.setVisibility(View.GONE);

        setSupportActionBar(mToolbar);

        mToolbar.setNavigationIcon(R.drawable.ic_chevron_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED,null);
                finish();
            }
        });

        mNickName = (TextView) findViewById(R.id.tv_personal_name);
        mNickName.setText(mIni.getString("Name", ""));

        mSex = (TextView) findViewById(R.id.tv_personal_sex);
        // A stored Sex of "1" shows 男, and any other value, including a missing key (empty
        // string), shows 女.
        mSex.setText(mIni.getString("Sex", "").equals("1")?"男":"女");

        mBelongAddress = (TextView) findViewById(R.id.tv_personal_belongAddress);
        mBelongAddress.setText(mIni.getString("Address", ""));

        mCurAddress = (TextView) findViewById(R.id.tv_personal_curAddress);
        // Only this row and the ones below get a listener. Name, sex and the belonging address
        // cannot be clicked.
        mCurAddress.setOnClickListener(this);

        mPhone = (TextView) findViewById(R.id.tv_personal_phone);
        mPhone.setOnClickListener(this);

        mPasswd = (TextView) findViewById(R.id.tv_personal_password);
        mPasswd.setOnClickListener(this);

        mLogout = (Button) findViewById(R.id.btn_personal_logout);
        mLogout.setOnClickListener(this);

        userDeleteTV= (TextView) findViewById(R.id.tv_user_delete);
        userDeleteTV.setOnClickListener(this);

    }




    @Override
    public void onClick(View v) {
        // A new Bundle is built for each click. Each case puts id and token (defaults -1 and "")
        // and, where the dialog edits a value, its current stored value.
        Bundle bundle = new Bundle();
        switch (v.getId()){
            case R.id.tv_personal_curAddress:
                ModifyAddressDialog addressDialog = new ModifyAddressDialog();
                bundle.putInt("id",mIni.getInt("Id", -1));
                bundle.putString("token",mIni.getString("Token", ""));
                bundle.putString("address", mIni.getString("Address", ""));
                addressDialog.setArguments(bundle);
                addressDialog.show(getSupportFragmentManager(), "modifyAddress");
                break;
            case R.id.tv_personal_phone:
                ModifyPhoneDialog phoneDialog = new ModifyPhoneDialog();
                bundle.putInt("id",mIni.getInt("Id", -1));
                bundle.putString("token",mIni.getString("Token", ""));
                bundle.putString("phone",mIni.getString("phone", ""));
                phoneDialog.setArguments(bundle);
                phoneDialog.show(getSupportFragmentManager(), "modifyPhone");
                break;
            case R.id.tv_personal_password:
                ModifyPWDDialog pwdDialog = new ModifyPWDDialog();
                bundle.putInt("id",mIni.getInt("Id", -1));
                bundle.putString("token",mIni.getString("Token", ""));
                pwdDialog.setArguments(bundle);
                pwdDialog.show(getSupportFragmentManager(), "modifyPWD");
                break;
            case R.id.btn_personal_logout:

                // Logout needs confirmation. The negative button only closes the dialog and leaves
                // the user signed in.
                AlertDialog.Builder builder = new AlertDialog.Builder(PersonalActivity.this);
                builder.setTitle("确认");
                builder.setMessage("确认退出登陆当前用户?");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton("退出登陆", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logoutThing();
                    }
                });
                builder.show();
                break;
            case R.id.tv_user_delete:
                new DialogUtil().create(this, "警告：点击确定将会删除该账号的所有数据，无法复原，请谨慎操作!!!", "确认注销", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The local sign-out follows once the server has deleted the account.
                        logoutRemoteThing();
                    }
                }, true).show();
                break;
        }


    }

    /**
     * Signs out locally. It updates the push alias, wipes the user preferences, sends the course
     * list broadcast, drops the QQ and WeChat logins, and closes with RESULT_OK.
     */
    public void logoutThing() {
        int id = mIni.getInt("Id", -1);
        // The alias is id plus 10000000, padded to at least eight digits. For example, id 42 gives
        // "10000042", and the -1 default gives 9999999, shown as "09999999". It is read before the
        // preferences are wiped.
        JPushInterface.setAlias(PersonalActivity.this, 1,
                new DecimalFormat("##00000000").format(id + 10000000));

        // commit writes synchronously, so the wipe is on disk before the broadcast goes out, and
        // any later read of mIni returns defaults.
        mIni.edit().clear().commit();
        Intent broadCast = new Intent("com.example.lwyread.minlanguage.courselist");
        sendBroadcast(broadCast);

        // The SDK is initialised here, right before the QQ and Wechat objects are created and
        // their accounts removed. onDestroy stops it again.
        ShareSDK.initSDK(this);
        QQ qq = new QQ(this);
        qq.removeAccount();
        Wechat wechat = new Wechat(this);
        wechat.removeAccount();

        // This is the same RESULT_OK that handleMessage returns for code -1, so the caller treats
        // both as signed out.
        setResult(RESULT_OK, null);
        finish();
    }
    /**
     * Asks the server to delete the account. Code 0 in the reply signs out locally; any other code
     * shows the server's error text.
     */
    public void logoutRemoteThing() {
        // The id and token are read here, before any wipe. The preferences are cleared only inside
        // onSuccess, through logoutThing.
        int id = mIni.getInt("Id", -1);
        String token=mIni.getString("Token", "");
        Map<String , Object> paramMap=new HashMap<>();
        paramMap.put("id",id) ;
        paramMap.put("token",token) ;
        // Only onSuccess is overridden, so replies that are not a success are left to
        // ReplyHandler's own handling. On success, the toast is shown before logoutThing finishes
        // the screen.
        new Thread(new HttpThread(new ReplyHandler(this) {
            @Override
            protected void onSuccess(JSONObject json) {
                Global.showToast(PersonalActivity.this, "注销成功");
                logoutThing();
            }
        },"user/logoffUser",71,paramMap)).start();

    }
    @Override
    protected void onDestroy() {
        // Runs on every destroy, whether or not logoutThing ever called initSDK.
        ShareSDK.stopSDK(getApplicationContext());
        super.onDestroy();
    }
    /**
     * 超链接的随便点击事件
     *
     * @param text
     */
    public void clickText(TextView text) {
        // The movement method is set before getText because a TextView with a movement method
        // keeps its text as a Spannable. Without it, the instanceof check below can fail and the
        // links keep their default behavior.
        text.setMovementMethod(LinkMovementMethod.getInstance());//重写点击事件
        text.setTextSize(14);// 设置字号
        text.setLineSpacing(2, 1.5f);// 设置行间距
        text.setPadding(20, 30, 20, 30);// 设置内容空白

        CharSequence charSequence = text.getText();
        // Plain text without spans is left as it is, with only the size, spacing and padding
        // applied above.
        if (charSequence instanceof Spannable) {
            int end = charSequence.length();
            Spannable sp = (Spannable) text.getText();
            URLSpan[] mURLSpans = sp.getSpans(0, end, URLSpan.class);// 获取编辑框内文本的所有链接对象
            SpannableStringBuilder builder = new SpannableStringBuilder(charSequence);// 新建字符串拼接类对象,为设置点击效果做准备
            // clearSpans removes every span, not only links. Any other styling in the text is
            // lost, and only the rebuilt link spans remain.
            builder.clearSpans();// 清空url原有的点击监听事件
            for (URLSpan url : mURLSpans) { // 针对所有url,设置点击事件
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL());// 自定义一个点击后的处理流程
                // Start and end are read from sp, the original text, because builder's own spans
                // were just cleared.
                builder.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            text.setText(builder);
        }
    }

    // 自定义点击用户许可协议，隐私政策事件
    private class MyURLSpan extends ClickableSpan {
        /**
         * The URL of the URLSpan this span replaces, compared against "link1" and "link2" on
         * click.
         */
        private String mUrl;

        MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {//点击后，mUrl=link1或者link2
            // Both checks run in turn. A URL that matches neither does nothing, and the two
            // branches differ only in the title resource and the link.
            if (mUrl .equals("link1")) {//用户许可协议
                Intent intent = new Intent(PersonalActivity.this, PrivateRulesActivity.class);
                intent.putExtra("title", getResources().getString(R.string.privateSet01));
                intent.putExtra("link", "http://203.0.113.10:8080/MinLanApp/share/permitUse");
                startActivity(intent);
            }
            if (mUrl .equals("link2")) {//私有隐私政策
                Intent intent = new Intent(PersonalActivity.this, PrivateRulesActivity.class);
                intent.putExtra("title", getResources().getString(R.string.privateSet02));
                intent.putExtra("link", "http://203.0.113.10:8080/MinLanApp/share/permitPrivte");
                startActivity(intent);
            }
        }

    }
}
