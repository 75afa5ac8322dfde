package com.brivaza.imageeditor.bean;

/**
 * Reply of sms/code; its data is not read.
 */
public class VerifyBean {

    private String ret;
    private Object data;

    public String getRet() {
        return ret;
    }

    public Object getData() {
        return data;
    }
}
