/*
 * Shows a list dialog pinned to the bottom of the screen, offering open, details, purchase,
 * activation and cancel for one course, and carries out the row tapped using the course data in
 * the arguments. Each onStart calls doCheck, which asks the server whether the stored user may use
 * the course and saves the answer in mAvailable for the open action. Tapping open first passes the
 * storage-permission check in onItemClick, possibly through a system request whose answer returns
 * in onRequestPermissionsResult. Other rows go straight to itemClick, which requires login for
 * non-free courses, starts the matching activity and closes the dialog.
 */
package com.example.lwyread.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lwyread.Global;
import com.example.lwyread.R;
import com.example.lwyread.activity.CourseMenuActivity;
import com.example.lwyread.activity.LearningActivity;
import com.example.lwyread.bean.Permission;
import com.example.lwyread.util.DialogUtil;
import com.example.lwyread.util.SysConfig;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MenuOption extends DialogFragment implements AdapterView.OnItemClickListener {
    /**
     * Row positions of the options; onItemClick and itemClick compare the tapped position against
     * these constants.
     */
    public static final int ITEM_OPEN = 0;
    public static final int ITEM_DETAIL = 1;
    public static final int ITEM_PURCHASE = 2;
    public static final int ITEM_ACTIVE = 3;
    public static final int ITEM_CANCEL = 4;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage request made
     * from the open row.
     */
    public static final int REQUEST_PERMISSION_WRITE = 1;

    /**
     * isDownLoad looks for an entry named after the cid under this folder.
     */
    private String mDownloadFolder = SysConfig.Home + "/Downloads/";
    /**
     * Set in onCreateDialog; its application context is used for the intents that start
     * LearningActivity.
     */
    private Context mContext;
    private String mCID;
    private String[] mOptions;
    /**
     * Written by doCheck's callbacks and by the offline open path in itemClick; it stays false
     * until doCheck's reply arrives.
     */
    private boolean mAvailable;  //判断是否已经申请，没有申请不能点击学习课程按钮界面

    private ListView mListView;
    AlertDialog.Builder mBuilder;
    /**
     * Filled in onCreateDialog and read by itemClick for the keys "free", "id", "cid", "name",
     * "cidStr", "status" and "price".
     */
    Bundle args;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContext = getContext();
        // This order must match ITEM_OPEN through ITEM_CANCEL, because itemClick switches on the
        // row position.
        mOptions = new String[]{"打开", "课件详情", "在线购买", "激活码激活", "取消"};

        mBuilder = new AlertDialog.Builder(getContext());

        //设置listDialog
        mListView = new ListView(getContext());
        mListView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
        mListView.setDividerHeight(1);
        mListView.setOnItemClickListener(this);
        mListView.setBackgroundColor(Color.TRANSPARENT);
        // The adapter reads mOptions, so it has to be created after the array is assigned.
        MyAdapter adapter = new MyAdapter();
        mListView.setAdapter(adapter);
        mBuilder.setView(mListView);

        // Item clicks read args, so they rely on onCreateDialog having run.
        args = getArguments();
        return mBuilder.create();
    }

    /**
     * 改自定义Dialog的大小
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogZoomAnimation);

        WindowManager.LayoutParams params = window.getAttributes();
        // A MATCH_PARENT width together with bottom gravity makes the list span the full screen
        // width at the bottom edge.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        // The check runs again on every onStart, so coming back to the dialog refreshes
        // mAvailable. It sends the stored Id, which is -1 when no user is saved.
        doCheck(Global.getmIniUser(getContext()).getInt("Id",-1),getArguments().getInt("id"), Global.getmIniUser(getContext()).getString("Token",""));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {


        //文件存储权限检测
        if (position == ITEM_OPEN) {
            // The permission state is read once per tap, and the confirm listener below captures
            // this value, so it reflects the state at the moment of the tap.
            int perm2 = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            SharedPreferences mIni = getContext().getSharedPreferences("MinLanguage.ini", Context.MODE_PRIVATE);
            boolean isClick = mIni.getBoolean("UserStoragePermit", false);

            // After a denial has been stored, the user is not asked again and only sees the toast,
            // until the permission is granted in the system settings.
            if (isClick && perm2 == PackageManager.PERMISSION_DENIED) {
                Global.showToast(getContext(), "存储权限已拒绝，如要正常使用课件功能，请在设置里面授予权限。");
                return;
            }

            // The first time permission is denied, the user gets an explanation, and confirming
            // asks the system; the answer arrives in onRequestPermissionsResult, which either
            // opens the item or records the denial.
            if (perm2 == PackageManager.PERMISSION_DENIED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("权限申请");
                builder.setMessage("课件真人发音需要读取本地文件，请同意磁盘读取权限。");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (perm2 == PackageManager.PERMISSION_DENIED) {
                            // Fragment.requestPermissions sends the result to this fragment's
                            // onRequestPermissionsResult.
                            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE);
                        }
                    }
                });
                builder.show();
            }

            // With the permission granted the item opens at once; while it is denied, nothing
            // further happens here until the request returns.
            if (perm2 == PackageManager.PERMISSION_GRANTED) {
                itemClick(position);
            }
        }

        // Rows other than open skip the storage check entirely.
        if (position != ITEM_OPEN)
            itemClick(position);
    }

    private void itemClick(int position) {
        // Login is required only for non-free courses and only for open, purchase and activate;
        // details and cancel work without an Id. Example: free false, position 2 and stored Id -1
        // give the toast and close the dialog.
        if (!args.getBoolean("free"))
            if (position == ITEM_OPEN || position == ITEM_PURCHASE || position == ITEM_ACTIVE) {
                if (Global.getmIniUser(getContext()).getInt("Id", -1) == -1) {
                    Global.showToast(getContext(), "请先登录");
                    dismiss();
                    return;
                }
            }
        switch (position) {
            case ITEM_OPEN:
                // In mode 0 a non-free course opens only after doCheck reported code 0, while a
                // free course opens regardless of mAvailable.
                if (SysConfig.clistMode == 0) {
                    if (!mAvailable && !args.getBoolean("free")) {
                        Global.showToast(getContext(), "请先购买课件！");
                    } else {
                        Intent intent = new Intent(mContext.getApplicationContext(), LearningActivity.class);
                        intent.putExtra("id", getArguments().getInt("id"));
                        intent.putExtra("cid", args.getString("cid"));
                        intent.putExtra("name", args.getString("name"));
                        intent.putExtra("cidStr", args.getString("cidStr"));
                        intent.putExtra("available", mAvailable);
                        startActivity(intent);
                    }
                }
                // Offline opening needs the status argument to equal 已激活 and a local copy found by
                // isDownLoad. mAvailable is then set true here instead of coming from the server.
                if (SysConfig.clistMode == 1) { //离线模式
                    Log.e("234", args.getString("status"));
                    if (!args.getString("status").equals("已激活")) {
                        mAvailable = false;
                        new DialogUtil().create(getContext(), "先购买课件,才能离线使用。", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, false).show();
                        return;
                    }
                    mAvailable = true;
                    if (!isDownLoad(args.getString("cid"))) {
                        new DialogUtil().create(getContext(), "先下载课件,才能离线使用。", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, false).show();
                        return;
                    }
                    // These are the same extras as the mode 0 path, so LearningActivity gets the
                    // same keys in both modes.
                    Intent intent = new Intent(mContext.getApplicationContext(), LearningActivity.class);
                    intent.putExtra("id", getArguments().getInt("id"));
                    intent.putExtra("cid", args.getString("cid"));
                    intent.putExtra("name", args.getString("name"));
                    intent.putExtra("cidStr", args.getString("cidStr"));
                    intent.putExtra("available", mAvailable);
                    startActivity(intent);
                }
                break;
            case ITEM_DETAIL:
                Intent intent = new Intent(getContext(), CourseMenuActivity.class);
                intent.putExtra("id", args.getInt("id"));
                // Details passes mode 1 with only the id. Purchase and activation below also pass
                // the name, and purchase adds status and price.
                intent.putExtra("mode", 1);
                startActivity(intent);
                break;
            case ITEM_PURCHASE:
                Intent intent2 = new Intent(getContext(), CourseMenuActivity.class);
                intent2.putExtra("id", args.getInt("id"));
                intent2.putExtra("mode", 4);
                intent2.putExtra("name", args.getString("name"));
                intent2.putExtra("status", args.getString("status"));
                intent2.putExtra("price", args.getInt("price"));
                startActivity(intent2);
                break;
            case ITEM_ACTIVE:
                Intent intent3 = new Intent(getContext(), CourseMenuActivity.class);
                intent3.putExtra("id", args.getInt("id"));
                intent3.putExtra("mode", 5); //5:激活码激活
                intent3.putExtra("name", args.getString("name"));
                startActivity(intent3);
                break;
            case ITEM_CANCEL:
                dismiss();
                break;
        }
        // The menu closes after each action that reaches this point. The two offline returns above
        // skip it, leaving the menu open behind their message dialogs.
        dismiss();
    }

    /**
     * 查询是否已经下载
     *
     * @param cid
     * @return
     */
    public boolean isDownLoad(String cid) {
        // exists() is true whether the cid entry is a file or a directory.
        File f = new File(mDownloadFolder + "/" + cid);

        if (f.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检测课件是否申请
     */
    public void doCheck(int uid, int courseId, String token) {
        // The request is asynchronous, so mAvailable changes only when a callback runs. A non-2xx
        // response, a non-zero code or a network failure all set it false.
        Call<Permission> call = Global.getHttpService().checkPermission(uid, courseId, token);
        call.enqueue(new Callback<Permission>() {
            @Override
            public void onResponse(Call<Permission> call, Response<Permission> response) {
                if (response.isSuccessful()) {
                    Permission mPermission = response.body();
                    if (mPermission.getCode() == 0)
                        mAvailable = true;
                    else
                        mAvailable = false;
                } else
                    mAvailable = false;
            }

            @Override
            public void onFailure(Call<Permission> call, Throwable t) {
                mAvailable = false;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only index 0 is read, matching the single permission that was requested. An interrupted
        // request delivers no results and changes nothing.
        if (requestCode == REQUEST_PERMISSION_WRITE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            itemClick(ITEM_OPEN);
        }
        if (requestCode == REQUEST_PERMISSION_WRITE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            SharedPreferences mIni = getContext().getSharedPreferences("MinLanguage.ini", Context.MODE_PRIVATE);
            SharedPreferences.Editor mEdt = mIni.edit();
            // Storing this flag means later taps on open show only the toast; it uses the same
            // file and key that onItemClick reads, and commit writes it synchronously.
            mEdt.putBoolean("UserStoragePermit", true);
            Log.e("UserStoragePermit", "已拒绝");
            mEdt.commit();
            Global.showToast(getContext(), "存储权限已拒绝，如要正常使用课件功能，请在设置里面授予权限。");
            return;
        }
    }


    /**
     * Item ids equal positions, so a tapped row's position maps straight onto the ITEM_ constants.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mOptions.length;
        }

        @Override
        public Object getItem(int i) {
            return mOptions[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are built only when no recycled view is passed in. Text and size are set on
            // every call, since a recycled TextView may still show another option.
            if (view == null) {
                view = new TextView(getContext());
                view.setPadding(0, 25, 0, 25);
                view.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
                view.setBackgroundColor(Color.WHITE);
                ((TextView) view).setGravity(Gravity.CENTER);
            }
            TextView txt = (TextView) view;
            txt.setText(mOptions[i]);
            txt.setTextSize(18);
            return view;
        }

    }

    private void toDownload() {
    }
}
