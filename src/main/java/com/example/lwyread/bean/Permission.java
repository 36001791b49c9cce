package com.example.lwyread.bean;

/** The reply to a course access check: code 0 grants access. */
public class Permission {
    private int code;

    public int getCode() {
        return code;
    }
}
