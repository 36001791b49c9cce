package com.example.lwyread.fragment;

/** Edits the phone number, stored under "phone". */
public class ModifyPhoneDialog extends ModifyDialog {
    public ModifyPhoneDialog() {
        super("修改手机号", "user/modifyPhone", "phone", new String[]{"phone"}, new String[]{"手机号"});
    }
}
