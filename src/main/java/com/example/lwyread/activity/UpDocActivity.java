/*
 * Sends a document, a picture or typed text to doc/upload with a phone number and a day count. The
 * type buttons set mType and switch the visible panel through showType. Picked files come back in
 * onActivityResult as content URIs kept in mDoc and mImg. send checks the current type, reads a
 * picked file whole and Base64-encodes it, then starts a background HttpThread. A successful reply
 * makes onSuccess show a toast and finish.
 */
package com.example.lwyread.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.lwyread.Global;
import com.example.lwyread.R;
import com.example.lwyread.util.HttpThread;
import com.example.lwyread.util.ReplyHandler;
import com.example.lwyread.view.ClearableEditText;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a document, a picture or a text for translation to "doc/upload", with the contact phone
 * and the number of days, for the signed-in user.
 */
public class UpDocActivity extends ToolbarActivity {
    /**
     * These values are also sent as the type field, so they are what the server receives.
     */
    public static final int TYPE_DOC = 0;
    public static final int TYPE_IMG = 1;
    public static final int TYPE_TEXT = 2;
    /**
     * Request codes that tell onActivityResult which picker replied.
     */
    private static final int REQUEST_PICK_DOC = 1;
    private static final int REQUEST_PICK_IMG = 2;

    @BindView(R.id.tv_fname)
    TextView tv_fname;
    @BindView(R.id.iv_remove)
    ImageView iv_remove;
    @BindView(R.id.bt_type_doc)
    Button bt_type_doc;
    @BindView(R.id.bt_type_img)
    Button bt_type_img;
    @BindView(R.id.bt_type_text)
    Button bt_type_text;
    @BindView(R.id.ll_doc)
    LinearLayout ll_doc;
    @BindView(R.id.ll_text)
    LinearLayout ll_text;
    @BindView(R.id.ll_img)
    LinearLayout ll_img;
    @BindView(R.id.iv_img)
    ImageView iv_img;
    @BindView(R.id.et_srcText)
    ClearableEditText et_srcText;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.sp_day)
    Spinner sp_day;

    /**
     * Starts as TYPE_DOC while showType is not called in onCreate, so the panels shown at first
     * are whatever the layout sets.
     */
    private int mType = TYPE_DOC;
    /**
     * Both URIs survive type switches; send uses only the one that matches mType.
     */
    private Uri mDoc;
    private Uri mImg;

    Handler handler = new ReplyHandler(this) {
        @Override
        protected void onSuccess(JSONObject json) throws JSONException {
            Global.showToast(UpDocActivity.this, "提交成功，请等待翻译");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_doc);
        // Must follow setContentView so the @BindView ids resolve; bind also wires the @OnClick
        // method below.
        ButterKnife.bind(this);
        initToolbar("上传翻译文档");
    }

    @OnClick({R.id.iv_remove, R.id.bt_type_doc, R.id.bt_type_img, R.id.bt_type_text, R.id.iv_img, R.id.btn_trans, R.id.iv_pick_img})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.bt_type_doc:
                showType(TYPE_DOC);
                // Choosing the document type opens a picker for any MIME type at once; the picture
                // type waits for a tap on the image.
                pick("*/*", REQUEST_PICK_DOC);
                break;
            case R.id.bt_type_img:
                showType(TYPE_IMG);
                break;
            case R.id.bt_type_text:
                showType(TYPE_TEXT);
                break;
            case R.id.iv_remove:
                // Clears only the document; a picked image stays in mImg.
                mDoc = null;
                tv_fname.setText("");
                break;
            case R.id.iv_img:
            case R.id.iv_pick_img:
                pick("image/*", REQUEST_PICK_IMG);
                break;
            case R.id.btn_trans:
                send();
                break;
        }
    }

    private void showType(int type) {
        mType = type;
        ll_doc.setVisibility(type == TYPE_DOC ? View.VISIBLE : View.GONE);
        ll_img.setVisibility(type == TYPE_IMG ? View.VISIBLE : View.GONE);
        ll_text.setVisibility(type == TYPE_TEXT ? View.VISIBLE : View.GONE);
    }

    private void pick(String mimeType, int requestCode) {
        // With CATEGORY_OPENABLE, only items that openInputStream can read are offered.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick leaves the current selection as it was.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) return;
        if (requestCode == REQUEST_PICK_DOC) {
            mDoc = data.getData();
            tv_fname.setText(mDoc.getLastPathSegment());
        } else if (requestCode == REQUEST_PICK_IMG) {
            mImg = data.getData();
            // decodeStream returns null for data it cannot decode, and setImageBitmap(null) then
            // clears the preview.
            try (InputStream in = getContentResolver().openInputStream(mImg)) {
                iv_img.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                Global.showToast(this, "读取文件失败");
            }
        }
    }

    private void send() {
        String text = et_srcText.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        // Ignored when mType is TYPE_TEXT.
        Uri file = mType == TYPE_DOC ? mDoc : mImg;
        // Text needs non-empty text; a document or image needs a picked file; every type needs a
        // phone. For example, the image type with typed text but no image is refused.
        if ((mType == TYPE_TEXT ? text.isEmpty() : file == null) || phone.isEmpty()) {
            Global.showToast(this, "请选择或输入要翻译的内容，并填写联系电话");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", Global.getmIniUser(this).getInt("Id", -1));
        params.put("token", Global.getmIniUser(this).getString("Token", ""));
        params.put("type", mType);
        params.put("phone", phone);
        // The selected item object itself is sent, not its position.
        params.put("days", sp_day.getSelectedItem());
        if (mType == TYPE_TEXT) {
            // A 25-character text is named by its characters 0 to 9, while a 7-character text is
            // used whole.
            params.put("name", text.length() > 10 ? text.substring(0, 10) : text);
            params.put("content", text);
        } else {
            // A file travels in the form as Base64.
            try (InputStream in = getContentResolver().openInputStream(file)) {
                params.put("name", file.getLastPathSegment());
                // readAll loads the whole file into memory first; NO_WRAP keeps the Base64 on one
                // line with no newlines.
                params.put("content", Base64.encodeToString(HttpThread.readAll(in), Base64.NO_WRAP));
            } catch (IOException e) {
                Global.showToast(this, "读取文件失败");
                // No request is sent, even though name may already be in params.
                return;
            }
        }
        new Thread(new HttpThread(handler, "doc/upload", 1, params)).start();
    }
}
