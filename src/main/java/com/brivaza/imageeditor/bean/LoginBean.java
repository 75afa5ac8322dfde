package com.brivaza.imageeditor.bean;

/**
 * Reply of sso/login: the user's id, or the server's message when it refuses.
 */
public class LoginBean {

    private String ret;
    private String msg;
    private DataBean data;

    public String getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String userId;

        public String getUserId() {
            return userId;
        }
    }
}
