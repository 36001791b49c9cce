package com.example.lwyread.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
    /**
     * An alert with the message and, unless positive is null, that button with the listener. With
     * cancel it also has a 取消 button, so it asks for a confirmation instead of only informing.
     */
    public AlertDialog create(Context context, String message, String positive,
                              DialogInterface.OnClickListener listener, boolean cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        if (positive != null) builder.setPositiveButton(positive, listener);
        if (cancel) builder.setNegativeButton("取消", null);
        return builder.create();
    }
}
