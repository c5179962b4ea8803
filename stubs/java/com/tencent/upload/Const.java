// Stand-in for the Tencent cloud upload SDK (com.tencent.upload), which no registry serves: only the members this
// app calls.
package com.tencent.upload;

public final class Const {
    private Const() {
    }

    public enum FileType {
        Photo, File, Video
    }
}
