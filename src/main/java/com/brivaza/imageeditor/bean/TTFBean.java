package com.brivaza.imageeditor.bean;

import java.util.List;

/**
 * Reply of font/list: each font's name, the URL of its TTF file and of its preview image.
 */
public class TTFBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String path;
        private String image;

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public String getImage() {
            return image;
        }
    }
}
