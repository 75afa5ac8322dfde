package com.brivaza.imageeditor.bean;

/**
 * Reply of app/info: the newest version, the oldest one that may still run, where to download it,
 * and the customer service phone.
 */
public class UpdateBean {

    private String ret;
    private DataBean data;

    public String getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int versionCode;
        private String versionName;
        private int sincevsCode;
        private String content;
        private String downloadUrl;
        private String servePhone;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public int getSincevsCode() {
            return sincevsCode;
        }

        public String getContent() {
            return content;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getServePhone() {
            return servePhone;
        }
    }
}
