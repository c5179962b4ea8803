// Stand-in for the Tencent cloud upload SDK (com.tencent.upload), which no registry serves: only the members this
// app calls.
package com.tencent.upload.task.data;

public class FileInfo {
    public String url;
    public String fileId;
}
