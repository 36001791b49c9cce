package com.example.lwyread.bean;

/** The reply to an activation request: code 0 is success, otherwise error says why. */
public class Active {
    private int code;
    private String error;

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
