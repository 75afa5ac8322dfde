package com.brivaza.imageeditor.bean;

/**
 * A reply whose only field read is ret ("0" on success).
 */
public class CommonBean {

    private String ret;

    public String getRet() {
        return ret;
    }
}
