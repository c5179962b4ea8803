/*
 * Groups six FaceBean records under the section keys listed below, one per field; each record
 * holds only string data with getters and setters. All fields start null and stay null until a
 * setter or a deserializer fills them.
 */
package com.belvaren.xmwb.model.bean;

public class SzbFaceBeanNew {
    /**
     * xmwb
     * xmwbzone
     * campus
     * home 首页
     * sports
     * xmzk
     */

    private FaceBean campus;
    private FaceBean home;
    private FaceBean sports;
    private FaceBean xmwb;
    private FaceBean xmwbzone;
    private FaceBean xmzk;

    public FaceBean getCampus() {
        return campus;
    }

    public void setCampus(FaceBean campus) {
        this.campus = campus;
    }

    public FaceBean getHome() {
        return home;
    }

    public void setHome(FaceBean home) {
        this.home = home;
    }

    public FaceBean getSports() {
        return sports;
    }

    public void setSports(FaceBean sports) {
        this.sports = sports;
    }

    public FaceBean getXmwb() {
        return xmwb;
    }

    public void setXmwb(FaceBean xmwb) {
        this.xmwb = xmwb;
    }

    public FaceBean getXmwbzone() {
        return xmwbzone;
    }

    public void setXmwbzone(FaceBean xmwbzone) {
        this.xmwbzone = xmwbzone;
    }

    public FaceBean getXmzk() {
        return xmzk;
    }

    public void setXmzk(FaceBean xmzk) {
        this.xmzk = xmzk;
    }

    /**
     * FaceBean is a non-static inner class, so creating one with new needs an enclosing
     * SzbFaceBeanNew instance, written as outer.new FaceBean(). Each instance also keeps a hidden
     * reference to that outer object.
     */
    public class FaceBean {
        /**
         * All nine FaceBean fields are strings and none of them is checked, so a date path, id or
         * picture part can be empty or null.
         */
        private String datePath;
        /**
         * h5 and ipad_h5 are separate values, and this class has no fallback between them.
         */
        private String h5;
        private String id;
        private String ipad_h5;
        private String name;
        /**
         * pagePicFile, pagePicPrefix and pagePicUrl are stored independently; nothing here joins
         * the prefix and the file into the URL or keeps the three consistent.
         */
        private String pagePicFile;
        private String pagePicPrefix;
        private String pagePicUrl;
        private String tag;

        public String getPagePicUrl() {
            return pagePicUrl;
        }

        public void setPagePicUrl(String pagePicUrl) {
            this.pagePicUrl = pagePicUrl;
        }

        public String getDatePath() {
            return this.datePath;
        }

        public void setDatePath(String datePath) {
            this.datePath = datePath;
        }

        public String getH5() {
            return this.h5;
        }

        public void setH5(String h5) {
            this.h5 = h5;
        }

        public String getId() {
            return this.id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIpad_h5() {
            return this.ipad_h5;
        }

        public void setIpad_h5(String ipad_h5) {
            this.ipad_h5 = ipad_h5;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPagePicFile() {
            return this.pagePicFile;
        }

        public void setPagePicFile(String pagePicFile) {
            this.pagePicFile = pagePicFile;
        }

        public String getPagePicPrefix() {
            return this.pagePicPrefix;
        }

        public void setPagePicPrefix(String pagePicPrefix) {
            this.pagePicPrefix = pagePicPrefix;
        }

        public String getTag() {
            return this.tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
