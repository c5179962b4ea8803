/*
 * Holds one selected image for upload: a file url, a file id, a thumbnail Bitmap, a boolean
 * upload-state flag, and original and compressed url strings. The only constructor takes the url
 * and id. The other fields start null or false until their setters run.
 */
package com.belvaren.xmwb.common.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class TencentSelImgEntiry implements Serializable{
    private String fileurl;
    private String fileid;
    private Bitmap bitmap;//缩略图资源
    private boolean uploadprogress;//上传状态
    /**
     * Both strings start null and are changed only by their setters.
     */
    private String original_url,compress_url;

    public TencentSelImgEntiry(String fileurl, String fileid) {
        this.fileurl = fileurl;
        this.fileid = fileid;
    }

    /**
     * Returns "" in place of null but leaves the stored field unchanged. For example, new
     * TencentSelImgEntiry(null, "x").getFileurl() gives "", while getFileid and the other getters
     * return their stored value as it is, null included.
     */
    public String getFileurl() {
        if (fileurl==null){
            return "";
        }
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * A boolean that starts false until setUploadprogress is called.
     */
    public boolean isUploadprogress() {
        return uploadprogress;
    }

    public void setUploadprogress(boolean uploadprogress) {
        this.uploadprogress = uploadprogress;
    }

    public String getOriginal_url() {
        return original_url;
    }

    public void setOriginal_url(String original_url) {
        this.original_url = original_url;
    }

    public String getCompress_url() {
        return compress_url;
    }

    public void setCompress_url(String compress_url) {
        this.compress_url = compress_url;
    }
}
