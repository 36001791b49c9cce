/*
 * Launch screen that stores a device id on the first run and then lets the user in only after they
 * accept the licence and privacy terms. Both flags are kept in the "MinLanguage.ini" preferences.
 * Once UserPermit is stored, later launches skip the dialog and open MainActivity after one
 * second. Before that, agreeing stores the flag and opens MainActivity after half a second, while
 * refusing closes the screen. Push is started only on the two accepted paths, and the dialog body
 * comes from clickText2.
 */
package com.example.lwyread.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.lwyread.R;
import com.example.lwyread.util.MD5Util;

import java.util.Timer;
import java.util.TimerTask;

public class SimpleWelcomeActivity extends Activity {
    private SharedPreferences mIni;
    private String TAG = "SimpleWelcomeActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_simple_welcome);


        mIni = getSharedPreferences("MinLanguage.ini", Context.MODE_PRIVATE);
        // FirstTime defaults to true, so a fresh install takes the branch below. UserPermit
        // defaults to false, so the dialog is shown until the user agrees.
        boolean firstTime = mIni.getBoolean("FirstTime", true);
        boolean userPermit = mIni.getBoolean("UserPermit", false);

        if (firstTime) {
            // The id is the MD5 of the current time in milliseconds. Because FirstTime is then
            // stored as false, it is written only once per install.
            String DeviceId = MD5Util.getMd5(String.valueOf(System.currentTimeMillis()));
            SharedPreferences.Editor edit = mIni.edit();
            edit.putBoolean("FirstTime", false);
            edit.putString("DeviceId", DeviceId);
            Log.e(TAG, DeviceId);
            // commit writes synchronously, so the flags are on disk before the screen moves on.
            edit.commit();
        }
        if (!userPermit) {

            permisionDialog();
        } else {
            Timer timer = new Timer();
            // A TimerTask can be scheduled only once. Each onCreate schedules task on just one
            // path: here, or from the dialog's positive button.
            timer.schedule(task, 1000);
            JPushInterface.setDebugMode(false);
            JPushInterface.init(SimpleWelcomeActivity.this);
        }

    }

    @SuppressLint("ResourceAsColor")
    public void permisionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(SimpleWelcomeActivity.this);
        TextView titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(20);
        titleView.setPadding(20, 60, 20, 20);
        titleView.setText(R.string.launch_permit_title);
        builder.setCustomTitle(titleView);
        builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // Nothing is stored on refusal, so the next launch shows the dialog again.
                finish();
            }
        });
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String UserPermit = MD5Util.getMd5(String.valueOf(System.currentTimeMillis()));
                SharedPreferences.Editor edit = mIni.edit();
                edit.putBoolean("UserPermit", true);
                Log.e(TAG, UserPermit);
                edit.commit();
                Timer timer = new Timer();
                timer.schedule(task, 500);
                JPushInterface.setDebugMode(false);
                JPushInterface.init(SimpleWelcomeActivity.this);
            }
        });
        builder.setView(clickText2());
        // Back and outside taps cannot close the dialog, so the user must press one of the two
        // buttons.
        builder.setCancelable(false);
        builder.create().show();
    }

    public TextView clickText() {
        TextView text = new TextView(this);
        SpannableString spannableString = new SpannableString("这句话中有百度超链接,有高亮显示，这样，或者这样，还有斜体.");
        // 设置超链接
        URLSpan urlspan = new URLSpan("http://www.baidu.com");
        // Span offsets are character indexes into the literal above, and the end is exclusive, so
        // (5, 7) covers the characters at 5 and 6. Changing the sentence means recomputing every
        // offset below.
        spannableString.setSpan(urlspan, 5, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置背景颜色
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(
                Color.RED);
        spannableString.setSpan(backgroundColorSpan, 17, 19,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.YELLOW);
        spannableString.setSpan(colorSpan, 20, 24,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 设置字体
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD_ITALIC);
        spannableString.setSpan(styleSpan, 27, 29,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        text.setText(spannableString);
        text.setMovementMethod(LinkMovementMethod.getInstance());// 重写点击事件
        return text;
    }

    /**
     * 超链接的随便点击事件
     */
    public TextView clickText2() {
        TextView textView = new TextView(SimpleWelcomeActivity.this);
        // The movement method is set before getText for the same reason as in
        // PersonalActivity.clickText. The resource text has to be held as a Spannable for its link
        // spans to be found.
        textView.setText(R.string.launch_permit);
        textView.setMovementMethod(LinkMovementMethod.getInstance());//重写点击事件
        textView.setTextSize(14);// 设置字号
        textView.setLineSpacing(2, 1.5f);// 设置行间距
        textView.setPadding(20, 30, 20, 30);// 设置内容空白

        CharSequence charSequence = textView.getText();
        if (charSequence instanceof Spannable) {
            int end = charSequence.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] mURLSpans = sp.getSpans(0, end, URLSpan.class);// 获取编辑框内文本的所有链接对象
            SpannableStringBuilder builder = new SpannableStringBuilder(charSequence);// 新建字符串拼接类对象,为设置点击效果做准备
            // This removes all spans from the copy. Only the rebuilt links survive, at the
            // positions read from sp.
            builder.clearSpans();// 清空url原有的点击监听事件
            for (URLSpan url : mURLSpans) { // 针对所有url,设置点击事件
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL());// 自定义一个点击后的处理流程
                builder.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(builder);
        }

        return textView;
    }

    /**
     * run executes on the Timer's background thread. It finishes this screen so that back from
     * MainActivity does not return to it.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            Intent mainIntent = new Intent(SimpleWelcomeActivity.this, MainActivity.class);
            SimpleWelcomeActivity.this.startActivity(mainIntent);
            SimpleWelcomeActivity.this.finish();
        }
    };

    // 自定义点击用户许可协议，隐私政策事件
    private class MyURLSpan extends ClickableSpan {
        private String mUrl;

        MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {//点击后，mUrl=link1或者link2
            // A URL that matches neither value does nothing. Both branches open the same activity
            // and differ only in the title and link extras.
            if (mUrl .equals("link1")) {//用户许可协议
                Intent intent = new Intent(SimpleWelcomeActivity.this, PrivateRulesActivity.class);
                intent.putExtra("title", getResources().getString(R.string.privateSet01));
                intent.putExtra("link", "http://203.0.113.10:8080/MinLanApp/share/permitUse");
                startActivity(intent);
            }
            if (mUrl .equals("link2")) {//私有隐私政策
                Intent intent = new Intent(SimpleWelcomeActivity.this, PrivateRulesActivity.class);
                intent.putExtra("title", getResources().getString(R.string.privateSet02));
                intent.putExtra("link", "http://203.0.113.10:8080/MinLanApp/share/permitPrivte");
                startActivity(intent);
            }
        }

    }
}
