package com.example.lwyread.fragment;

import com.example.lwyread.util.MD5Util;

/** Changes the password; both passwords are sent as MD5, as at sign-in. */
public class ModifyPWDDialog extends ModifyDialog {
    public ModifyPWDDialog() {
        super("修改密码", "user/modifyPwd", null, new String[]{"oldPwd", "newPwd"}, new String[]{"原密码", "新密码"});
    }

    @Override
    protected String value(String text) {
        return MD5Util.getMd5(text);
    }
}
