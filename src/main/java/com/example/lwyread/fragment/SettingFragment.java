package com.example.lwyread.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.lwyread.Global;
import com.example.lwyread.MyApplication;
import com.example.lwyread.R;
import com.example.lwyread.activity.AboutActivity;
import com.example.lwyread.activity.DownloadActivity;
import com.example.lwyread.activity.FavoriteActivity;
import com.example.lwyread.activity.FeedbackActivity;
import com.example.lwyread.activity.HotActivity;
import com.example.lwyread.activity.LoginActivity;
import com.example.lwyread.activity.MainActivity;
import com.example.lwyread.activity.PermitSetting;
import com.example.lwyread.activity.PersonalActivity;
import com.example.lwyread.activity.PrivateRulesActivity;
import com.example.lwyread.activity.PushMessageListActivity;
import com.example.lwyread.activity.UntranslatedActivity;
import com.example.lwyread.activity.UpDocActivity;
import com.example.lwyread.bean.SimpleResult;
import com.example.lwyread.db.DBHelper;
import com.example.lwyread.util.DialogUtil;
import com.example.lwyread.util.HttpThread;
import com.example.lwyread.util.badgeview.QBadgeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用于显示设置、登录、activity、图书下载、图书清理、分享、反馈、关于等模块
 */
public class SettingFragment extends Fragment implements View.OnClickListener, DialogInterface.OnClickListener {
    private static final String TAG = "SettingFragment";

    public static final int REQUEST_CODE_LOGIN = 0;
    public static final int REQUEST_CODE_LOGOUT = 1;

    //推送消息的初始化
    QBadgeView badgeView;
    private int unReadNumber = 0;

    private DBHelper helper;

    private TextView mActivityTitle;
    TextView downloadHint;


    //判断是否已经登陆
    private boolean mHasLogin = false;
    private TextView mNameOrLogin, mTxtFavorite;
    private RelativeLayout mUser, mActivity, mMsg, mShare, mFeedback, mAbout, mDownload, mClean, mFavorite;
    private RelativeLayout private_ruls, doc_trans;
    //存储登录状态的文件
    private SharedPreferences mIni;
    public static final String PATH = "MinLan/icon.png";
    private File mFile;

    private View rootView = null;

    // 接收查询结果
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 67:
                    try {

                        JSONObject jsonObject = new JSONObject(msg.obj.toString());

                        if (jsonObject.getInt("code") == 0) {
                            JSONObject jsonresult = jsonObject.getJSONObject("data");

                            if (jsonresult.getInt("download_permit") == 1) {
                                mDownload.setVisibility(View.VISIBLE);
                            } else {
                                mDownload.setVisibility(View.GONE);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivityTitle = (TextView) getActivity().findViewById(R.id.tv_common_title);

        //查看当前版本是否更新
        updateVersion();
        if (rootView != null) {
            return rootView;
        }

        //获取布局文件
        View view = inflater.inflate(R.layout.fragment_setting, null);
        this.initView(view);  // 初始化各组件

        //获取应用图标
        generateIcon();

        this.rootView = view;
        return this.rootView;
    }

    public void onStart() {
        super.onStart();
        if (((MyApplication) getActivity().getApplication()).isDownloading()) {
            downloadHint.setText("下载中");
        } else {
            downloadHint.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        mActivityTitle.setText(R.string.lblSetting);

        //每次onResume都会刷新一下
        int type = mIni.getInt("Type", -1);
        if (type != -1) {
            mTxtFavorite.setText(type == 1 ? "未翻译列表" : "我的单词本");
        }

        //首次使用时询问是否查看功能介绍，并查询未读消息数
        firstGuid();
        unReadMsgNumber();

        if (MainActivity.comfromPushmsg == 1) {
            MainActivity.mainActivitythis.mTabHost.setCurrentTab(1);
            MainActivity.comfromPushmsg = 0;
        }
        if (((MyApplication) getActivity().getApplication()).isDownloading()) {
            downloadHint.setText("下载中");
        } else {
            downloadHint.setText("");
        }

        Map<String, Object> params = new HashMap<>();
        params.put("id", mIni.getInt("Id", -1));
        params.put("token", mIni.getString("Token", null));
        Thread thread = new Thread(new HttpThread(handler, "user/info", 67, params));
        thread.start();

    }

    /**
     * 功能模块的视图初始化和组件设置
     */
    private void initView(View view) {
        // 登录
        mUser = (RelativeLayout) view.findViewById(R.id.rltLyt_setting_login);
        mUser.setOnClickListener(this);
        mNameOrLogin = (TextView) view.findViewById(R.id.tv_setting_nameOrLogin);
        mNameOrLogin.setOnClickListener(this);

        // Activity
        mActivity = (RelativeLayout) view.findViewById(R.id.rltLyt_setting_activity);
        mActivity.setOnClickListener(this);

        // 消息
        mMsg = (RelativeLayout) view.findViewById(R.id.rltLyt_setting_message);
        mMsg.setOnClickListener(this);

        // 下载
        mDownload = (RelativeLayout) view.findViewById(R.id.rltLyt_setting_download);
        mDownload.setOnClickListener(this);
        downloadHint = (TextView)view.findViewById(R.id.tv_setting_download_hinting);
        if (((MyApplication) getActivity().getApplication()).isDownloading()) {
            downloadHint.setText("下载中");
        } else {
            downloadHint.setText("");
        }

        //跳转到上传文件的页面
        doc_trans = (RelativeLayout) view.findViewById(R.id.rltLyt_doc_trans);
        doc_trans.setOnClickListener(this);

        // 清理
        mClean = (RelativeLayout) view.findViewById(R.id.rltLyt_setting_clean);
        mClean.setOnClickListener(this);

        // 分享
        mShare = (RelativeLayout) view.findViewById(R.id.rltLyt_setting_share);
        mShare.setOnClickListener(this);

        // 反馈
        mFeedback = (RelativeLayout) view.findViewById(R.id.rltLyt_setting_feedback);
        mFeedback.setOnClickListener(this);

        // 关于
        mAbout = (RelativeLayout) view.findViewById(R.id.rltLyt_setting_about);
        mAbout.setOnClickListener(this);

        // 收藏
        mFavorite = (RelativeLayout) view.findViewById(R.id.rltLyt_setting_favorite);
        mFavorite.setOnClickListener(this);

        //私密
        private_ruls = (RelativeLayout) view.findViewById(R.id.private_ruls);
        private_ruls.setOnClickListener(this);

        RelativeLayout private_area_01 = (RelativeLayout) view.findViewById(R.id.private_area_01);
        private_area_01.setOnClickListener(this);

        RelativeLayout private_area_02 = (RelativeLayout) view.findViewById(R.id.private_area_02);
        private_area_02.setOnClickListener(this);
        RelativeLayout private_area_03 = (RelativeLayout) view.findViewById(R.id.private_area_03);
        private_area_03.setOnClickListener(this);
        RelativeLayout private_area_04 = (RelativeLayout) view.findViewById(R.id.private_area_04);
        private_area_04.setOnClickListener(this);
        RelativeLayout private_area_05 = (RelativeLayout) view.findViewById(R.id.private_area_05);
        private_area_05.setOnClickListener(this);
        RelativeLayout private_area_06 = (RelativeLayout) view.findViewById(R.id.private_area_06);
        private_area_06.setOnClickListener(this);

        // 姓名或登录
        mIni = Global.getmIniUser(getContext());
        if (mIni.getString("Name", null) != null) {
            toggleViewState(true);  // 如果登录的就恢复登录后的显示状态
        }

        mTxtFavorite = (TextView) view.findViewById(R.id.tv_setting_favorite);
        badgeView = new QBadgeView(getContext());

    }


    /*
    * 在消息入口上显示未读消息数
    */
    public void setBageViewFun(int MessgNo) {
        badgeView.bindTarget(mMsg);
        badgeView.setBadgeNumber(MessgNo);
        badgeView.setBadgeGravity(Gravity.START | Gravity.TOP);
    }


    /*
    * 异步查询登录用户的未读消息数，并更新消息角标
    * 返回值为上次查询得到的数量
    */
    public int unReadMsgNumber() {
        int uid = 0;

        //调用sharedprenfrence读取已登录的用户id
        SharedPreferences sharedPreferences = Global.getmIniUser(getContext());
        uid = sharedPreferences.getInt("Id", -1);
        String token = sharedPreferences.getString("Token", "");
        Call<SimpleResult> call = Global.getHttpService().getUnReadMsgNumByUid(uid, token);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (response.isSuccessful()) {
                    SimpleResult result = response.body();
                    if (result.getCode() == 0) {
                        unReadNumber = Integer.parseInt(result.getData());
                        setBageViewFun(unReadNumber);
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                Log.e(TAG, t.toString());
            }
        });
        return unReadNumber;
    }


    /*
    * 第一次使用的时候弹出对话框询问是否查看App的使用说明
    * 若查看按钮，跳转到Activity页面显示
    * */

    public void firstGuid() {
        SharedPreferences sp = Global.getmIniApp(getContext());
        if (sp.getInt("FirstUsedApp", -1) == -1) {
            AlertDialog.Builder alert_about = new AlertDialog.Builder(getContext());
            alert_about.setTitle("查看App功能介绍？");


            alert_about.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            });
            alert_about.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                    // 跳转至Activity页面
                    Intent intent = new Intent(getContext(), HotActivity.class);
                    //这个页面与我的页面共用
                    // 传递访问的链接地址
                    intent.putExtra("link", "http://203.0.113.10:8080/MinLanApp/ad/meAd");
                    // 调用startActivity
                    startActivity(intent);

                }

            });

            alert_about.create().show();
        }
        // 获取sp对象，保存该值.第二次进入App的时候就不再显示这个像
        SharedPreferences.Editor editor = sp.edit();
        //1为非首次进入，-1为首次进入
        editor.putInt("FirstUsedApp", 1);
        editor.commit();
    }

    /**
     * 判断sdcard是否已存在图标，如果有就中断；如果没有会保存drawable图片资源为图标到SD卡中
     */

    private void generateIcon() {
        mFile = new File(Environment.getExternalStorageDirectory(), PATH);
        if (mFile.exists()) {
            return;
        }

        saveDrawableById(R.mipmap.ic_launcher, PATH, Bitmap.CompressFormat.PNG);
    }

    /**
     * 切换提示文本框登录或登录后的姓名或昵称
     */
    private void toggleViewState(boolean isLogin) {
        if (isLogin) {
            mNameOrLogin.setText(mIni.getString("Name", null));
            mHasLogin = true;

            if (mIni.getInt("download_permit", 0) == 1) {
                mDownload.setVisibility(View.VISIBLE);
            } else {
                mDownload.setVisibility(View.GONE);

            }
        } else {
            mNameOrLogin.setText(R.string.clickToLogin);
            mHasLogin = false;
        }
    }

    @Override
    public void onClick(View v) {
        int mid = mIni.getInt("Id", -1);
        switch (v.getId()) {
            // 登录
            case R.id.rltLyt_setting_login:
            case R.id.tv_setting_nameOrLogin:
                // 已登录时,跳转至个人设置界面
                if (mHasLogin) {
                    startActivityForResult(new Intent(getContext(), PersonalActivity.class), REQUEST_CODE_LOGOUT);
                } else {

                    // 未登录时,跳转至登录界面
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), REQUEST_CODE_LOGIN);

                }
                break;

            // 其他
            case R.id.rltLyt_setting_download:
                if (mid == -1) {
                    Global.showToast(getContext(), "您还未登录,请您先登录");
                    break;
                }

                Intent intent1 = new Intent(getContext(), DownloadActivity.class);
                intent1.putExtra("mid", mIni.getInt("Id", -1));
                startActivity(intent1);

                break;
            case R.id.private_ruls:
                intent1 = new Intent(getContext(), PrivateRulesActivity.class);
                intent1.putExtra("title", getResources().getString(R.string.privateSet01));
                intent1.putExtra("link", "http://203.0.113.10:8080/MinLanApp/share/read");
                startActivity(intent1);
                break;

            // 消息
            case R.id.rltLyt_setting_message:
                // 跳转至消息列表界面
                startActivity(new Intent(getContext(), PushMessageListActivity.class));
                break;
            // 上传文档
            case R.id.rltLyt_doc_trans:
                this.getContext().startActivity(new Intent(this.getContext(), UpDocActivity.class));
                break;
            // 收藏
            case R.id.rltLyt_setting_favorite:
                if (mid == -1) {
                    Global.showToast(getContext(), "您还未登录,请您先登录");
                    break;
                }

                int type = mIni.getInt("Type", -1);
                if (type == 1) {
                    // 跳转至我的未翻译界面
                    Intent intent = new Intent(getContext(), UntranslatedActivity.class);
                    startActivity(intent);
                } else {
                    // 跳转至收藏界面
                    startActivity(new Intent(getContext(), FavoriteActivity.class));
                }
                break;

            // 分享
            case R.id.rltLyt_setting_share:
                showShare();
                break;

            // 清理
            case R.id.rltLyt_setting_clean:
                new DialogUtil().create(getContext(), "清除历史记录?", "确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                SettingFragment.this.onClick(dialog, which);

                            }


                        }, true).show();

                break;

            // 反馈
            case R.id.rltLyt_setting_feedback:

                if (mid == -1) {
                    Global.showToast(getContext(), "您还未登录,请您先登录");
                    break;
                }

                //跳转到 反馈页面
                Intent intent = new Intent(getContext(), FeedbackActivity.class);

                intent.putExtra("mid", mIni.getInt("Id", -1));

                startActivity(intent);

                break;

            // 关于
            case R.id.rltLyt_setting_about:
                Intent about = new Intent(getContext(), AboutActivity.class);
                startActivity(about);
                break;

            // 活动
            case R.id.rltLyt_setting_activity:
                // 跳转至Activity页面
                Intent activity = new Intent(getContext(), HotActivity.class);
                //这个页面与我的页面共用
                // 传递访问的链接地址
                activity.putExtra("link", "http://203.0.113.10:8080/MinLanApp/ad/meAd");
                // 调用startActivity
                startActivity(activity);
                break;

            //私密设置
            case R.id.private_area_01:
                intent = new Intent(getContext(), PrivateRulesActivity.class);
                intent.putExtra("title", getResources().getString(R.string.privateSet01));
                intent.putExtra("link", "http://203.0.113.10:8080/MinLanApp/share/permitUse");
                startActivity(intent);
                break;
            case R.id.private_area_02:
                intent = new Intent(getContext(), PrivateRulesActivity.class);
                intent.putExtra("title", getResources().getString(R.string.privateSet02));
                intent.putExtra("link", "http://203.0.113.10:8080/MinLanApp/share/permitPrivte");

                startActivity(intent);
                break;
            case R.id.private_area_03:

                intent = new Intent(getContext(), PrivateRulesActivity.class);
                intent.putExtra("title", getResources().getString(R.string.privateSet03));
                intent.putExtra("link", "http://203.0.113.10:8080/MinLanApp/share/thirdSDK");
                startActivity(intent);
                break;
            case R.id.private_area_04:
                intent = new Intent(getContext(), PrivateRulesActivity.class);
                intent.putExtra("title", getResources().getString(R.string.privateSet04));
                intent.putExtra("link", "http://203.0.113.10:8080/MinLanApp/share/personalUseDes");

                startActivity(intent);
                break;
            case R.id.private_area_05:
                intent = new Intent(getContext(), PermitSetting.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    private void deleteDirFile(File dir) {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteDirFile(files[i]);
            }
            dir.delete();
        } else if (dir.exists()) {
            dir.delete();
        }
    }


    /**
     * 用于分享界面
     */
    private void showShare() {
        ShareSDK.initSDK(getContext());
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题：微信、QQ（新浪微博不需要标题）
        oks.setTitle(getString(R.string.shareTitle));
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(getString(R.string.shareUrl));

        // text是分享文本：所有平台都有
        oks.setText(getString(R.string.shareContent));
        // imagePath是图片的本地路径：Linked-In以外的平台都支持此参数
        oks.setImagePath(mFile.getPath());

        // url：仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(getString(R.string.shareUrl));
        // comment：我对这条分享的评论：仅在人人网和QQ空间使用
        oks.setComment("我的分享");
        // 分享网络名称：qq空间使用
        oks.setSite(getString(R.string.app_name));
        // 当前页后链接：仅在人人网和qq空间使用
        oks.setSiteUrl(getString(R.string.shareUrl));

        // 启动分享GUI
        oks.show(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 登录返回的信息
            case REQUEST_CODE_LOGIN:
                if (resultCode == Activity.RESULT_OK) {
                    mNameOrLogin.setText(data.getStringExtra("name"));
                    mHasLogin = true;
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Global.showToast(getContext(),"取消操作");
                }
                break;

            // 注销返回的信息
            case REQUEST_CODE_LOGOUT:
                if (resultCode == Activity.RESULT_OK) {
                    mNameOrLogin.setText(R.string.clickToLogin);
                    mHasLogin = false;
                }
                break;

            default:
                Global.showToast(getContext(), "error");
        }
    }

    // 执行"是"操作的方法
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 获取Sqlite工具类对象
        DBHelper helper = Global.getDbHelper(getContext());

        //清空所有搜索记录
        helper.getHistoryDao().deleteAll();

        //删除所有下载记录
        helper.getDLInfoDao().deleteAll();

        Global.showToast(getContext(), "清除完成!");
    }

    //保存图片函数
    public void saveDrawableById(int id, String savePath, Bitmap.CompressFormat format) {
        saveBitmap(drawableToBitmap(idToDrawable(id)), savePath, format);
    }

    public Drawable idToDrawable(int id) {
        return getResources().getDrawable(R.mipmap.ic_launcher);
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null)
            return null;
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * 将图像按指定格式保存到SD卡上的指定路径
     *
     * @param bitmap
     * @param savePath
     * @param format
     */
    public void saveBitmap(Bitmap bitmap, String savePath, Bitmap.CompressFormat format) {
        /*创建一个新的文件，保存位置*/
        File f = new File(Environment.getExternalStorageDirectory(), savePath);
        FileOutputStream fos = null;
        try {
            f.getParentFile().mkdirs();
            fos = new FileOutputStream(f);
            bitmap.compress(format, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询app的最新版本，与当前版本不同时提示更新
     */
    public void updateVersion() {
        Call<SimpleResult> call = Global.getHttpService().lasterversionAndroid();
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (response.isSuccessful()) {
                    SimpleResult result = response.body();
                    if (result.getCode() == 0) {
                        Log.e(TAG, result.getData());
                        Log.e(TAG, getAppVersionName(getContext()));
                        // A reply that comes after the fragment has left its activity shows nothing.
                        if (getContext() != null && !result.getData().trim().equals(getAppVersionName(getContext()))) {
                            new DialogUtil().create(getContext(), "App有新版本更新。", "确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 获取链接地址
                                            openUrl();
                                        }
                                    }, true).show();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                Log.e(TAG, t.toString());
            }
        });

    }


    // 打开链接
    public void openUrl() {
        // 定义访问的链接地址
        String uriString = "http://203.0.113.10:8080/MinLanApp/share";
        Uri uri = Uri.parse(uriString);
        // 调用打开链接的系统Intent
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // 添加Category类别常量
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/html");
        intent.setData(uri);

        PackageManager packageManager = getContext().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(
                intent, PackageManager.MATCH_ALL);

        if (list.size() > 1) {
            // 如果有多个APP可以响应跳转的URL地址，我们指定一个名称显示在显示图上

            Intent newIntent = Intent.createChooser(intent, "选择打开方式");

            startActivity(newIntent);
        } else if (list.size() == 1) {
            // 如果只有一个APP可以响应跳转的URL地址，直接用intent启动
            startActivity(intent);
        } else {
            // 如果没有找到可以响应的Activity,需要进行异常处理
            Toast.makeText(getContext(), "no match activity to start!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";

        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return versionName;
    }

}
