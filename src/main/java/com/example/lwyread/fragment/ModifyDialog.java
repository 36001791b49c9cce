/*
 * Builds a dialog with one EditText per field and keeps it open until the server accepts the
 * change. onCreateDialog creates the inputs and fills only the first one from its argument.
 * onStart then gives the positive button a listener that calls submit. submit checks every field
 * and posts them through HttpThread together with the id and token arguments. On a code 0 reply it
 * stores the first value and dismisses. Subclasses pass the title, path, store key, fields and
 * hints, and may override value to change what is sent for each field.
 */
package com.example.lwyread.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.lwyread.Global;
import com.example.lwyread.util.HttpThread;
import com.example.lwyread.util.ReplyHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Edits one of the user's fields. The arguments give "id" and "token"; the first field starts
 * from the argument of its own name. The fields are sent to the path, and on success the first
 * one is stored under storeKey, unless that is null.
 */
public class ModifyDialog extends DialogFragment {
    private final String mTitle;
    private final String mPath;
    private final String mStoreKey;
    private final String[] mFields;
    /**
     * Index i of mHints labels field i and is also named in that field's empty-input toast, so it
     * needs at least as many entries as mFields.
     */
    private final String[] mHints;
    private EditText[] mEdits;
    private String mFirstValue;

    protected ModifyDialog(String title, String path, String storeKey, String[] fields, String[] hints) {
        mTitle = title;
        mPath = path;
        mStoreKey = storeKey;
        mFields = fields;
        mHints = hints;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // At least one field is needed, since mEdits[0] is read below and in submit.
        mEdits = new EditText[mFields.length];
        for (int i = 0; i < mFields.length; i++) {
            mEdits[i] = new EditText(getContext());
            mEdits[i].setHint(mHints[i]);
            layout.addView(mEdits[i]);
        }
        mEdits[0].setText(getArguments().getString(mFields[0]));
        // The positive button gets a null listener here. onStart attaches the real one, because an
        // AlertDialog's buttons are only available once it is showing.
        return new AlertDialog.Builder(getContext()).setTitle(mTitle).setView(layout)
                .setPositiveButton("确定", null).setNegativeButton("取消", null).create();
    }

    /** The dialog stays open until the server accepts the change. */
    @Override
    public void onStart() {
        // A listener set on the button itself replaces the AlertDialog's dismiss-on-click, so an
        // empty field or a refused change leaves the dialog open.
        super.onStart();
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", getArguments().getInt("id"));
        params.put("token", getArguments().getString("token"));
        for (int i = 0; i < mFields.length; i++) {
            String text = mEdits[i].getText().toString().trim();
            // The first empty field stops the whole submit and nothing is sent. For example, an
            // empty address toasts 请输入地址.
            if (text.isEmpty()) {
                Global.showToast(getContext(), "请输入" + mHints[i]);
                return;
            }
            params.put(mFields[i], value(text));
        }
        // The first value is kept as trimmed text and is not passed through value, so what gets
        // stored is what the user typed.
        mFirstValue = mEdits[0].getText().toString().trim();
        new Thread(new HttpThread(new ReplyHandler(getContext()) {
            @Override
            protected void onSuccess(JSONObject json) {
                // The reply arrives later on the handler. If the fragment has been removed by
                // then, getContext would be null, so nothing is stored or shown.
                if (!isAdded()) return;
                if (mStoreKey != null) {
                    Global.getmIniUser(getContext()).edit().putString(mStoreKey, mFirstValue).commit();
                }
                Global.showToast(getContext(), "修改成功");
                dismiss();
            }
        }, mPath, 1, params)).start();
    }

    /** What is sent for a field's text. */
    protected String value(String text) {
        return text;
    }
}
