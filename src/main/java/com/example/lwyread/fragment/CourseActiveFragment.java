/*
 * Shows a course name and takes an activation code, typed or pasted from the clipboard, then
 * submits it with the stored user id and the course id from the arguments. onCreateView must run
 * first, since it binds the views and reads the arguments and user id that onClick uses. On
 * submit, preCheck rejects an empty code; otherwise the request runs asynchronously. A reply with
 * code 0 shows a toast, sends the course-list broadcast and finishes the activity, while any other
 * code shows the server's error text.
 */
package com.example.lwyread.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.lwyread.Global;
import com.example.lwyread.R;
import com.example.lwyread.bean.Active;
import com.example.lwyread.util.DialogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseActiveFragment extends Fragment {
    @BindView(R.id.tv_active_name)
    TextView mTvName;
    @BindView(R.id.edtTxt_active_code)
    EditText mEdtTxtCode;
    @BindView(R.id.btn_active_paste)
    Button mBtnPaste;
    @BindView(R.id.btn_active_submit)
    Button mBtnSubmit;

    private Bundle mBundle;
    private String mName;
    /**
     * Starts at -1 and is replaced in onCreateView by the stored Id, which also falls back to -1
     * when none is saved; the value is sent as is in doActive.
     */
    private int mUid;
    /**
     * Holds the last validation message from preCheck; it is only ever shown as a toast.
     */
    private String error = "";

    public CourseActiveFragment() {
        mUid = -1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_active, null);
        ButterKnife.bind(this, view);
        // The arguments must carry the string "name" and the int "id" read on submit; without any
        // arguments mBundle is null and the next line throws.
        mBundle = getArguments();
        mName = mBundle.getString("name");
        mTvName.setText(mName);

        mUid = Global.getmIniUser(getContext()).getInt("Id",-1);

        return view;
    }

    @OnClick({ R.id.btn_active_paste, R.id.btn_active_submit })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_active_paste:
                //粘贴控件点击
                try{
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cmb != null && cmb.getPrimaryClip() != null) {
                        // Only the first clip item is read. If that item has no text, getText()
                        // returns null and toString throws; the catch then returns and the code
                        // field is left unchanged.
                        String s = cmb.getPrimaryClip().getItemAt(0).getText().toString();
                        mEdtTxtCode.setText(s);
                    }
                }catch (Exception e){
                    return;
                }

                break;
            case R.id.btn_active_submit:
                //提交控件点击
                if (preCheck()) {
                    // The reply may come after the user has left, so it uses the application.
                    final Context app = getContext().getApplicationContext();
                    Call<Active> call = Global.getHttpService().doActive(mUid,mBundle.getInt("id"), mEdtTxtCode.getText().toString());
                    call.enqueue(new Callback<Active>() {
                        @Override
                        public void onResponse(Call<Active> call, Response<Active> response) {
                            // A non-2xx response ends here with no message; activation counts only
                            // when the HTTP call succeeds and the body's code is 0.
                            if(response.isSuccessful()){
                                Active active = response.body();
                                if(active.getCode() == 0){
                                    Global.showToast(app, "激活成功！");
                                    // Receivers registered for this action string are notified
                                    // after a successful activation.
                                    app.sendBroadcast(new Intent("com.example.lwyread.minlanguage.courselist"));
                                    // getActivity is null once the fragment has been detached
                                    // while the call ran, and then the finish is skipped.
                                    if (getActivity() != null) getActivity().finish();
                                }else{
                                    Global.showToast(app, active.getError());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Active> call, Throwable t) {
                            // The dialog needs a live context, so when the fragment is already
                            // detached the network error goes unshown.
                            if (getContext() != null) new DialogUtil().create(getContext(), "网络错误", null, null, true).show();
                        }
                    });
                }


                break;
            default:
                break;
        }
    }

    /**
     * 前验证
     *
     * @return
     */
    private boolean preCheck() {
        // Only an empty string fails; a code of spaces passes and goes to the server.
        if (mEdtTxtCode.getText().toString().equals("")) {
            error = "请输入激活码~";
            Global.showToast(getContext(), error);
            return false;
        }
        return true;
    }
}
