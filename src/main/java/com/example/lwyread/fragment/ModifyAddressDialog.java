package com.example.lwyread.fragment;

/** Edits the address, stored under "Address". */
public class ModifyAddressDialog extends ModifyDialog {
    public ModifyAddressDialog() {
        super("修改地址", "user/modifyAddress", "Address", new String[]{"address"}, new String[]{"地址"});
    }
}
