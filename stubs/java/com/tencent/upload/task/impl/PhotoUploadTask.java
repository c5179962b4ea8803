// Stand-in for the Tencent cloud upload SDK (com.tencent.upload), which no registry serves: only the members this
// app calls.
package com.tencent.upload.task.impl;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;

/**
 * The upload never changes this task's state here, so getTaskState stays WAITING after success or
 * failure.
 */
public class PhotoUploadTask extends ITask {
    private final String filePath;
    private final IUploadTaskListener listener;
    private String bucket;
    private String auth;

    public PhotoUploadTask(String filePath, IUploadTaskListener listener) {
        this.filePath = filePath;
        this.listener = listener;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getBucket() {
        return bucket;
    }

    public String getAuth() {
        return auth;
    }

    public IUploadTaskListener getListener() {
        return listener;
    }
}
