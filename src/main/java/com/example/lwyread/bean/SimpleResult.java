package com.example.lwyread.bean;

/** A reply whose data is a single value. */
public class SimpleResult {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
