/*
 * A thin wrapper over an UploadView built on the given activity and view: it passes picker results
 * into the view and hands back the view's picture list.
 */
package com.belvaren.xmwb.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * The photo block of the tip-off form (UploadView): getImages() gives the uploaded pictures' list (JSON) that the
 * form sends as its images parameter; picker results are handed on to the block.
 */
public class UploadImageHelper {
    private final UploadView uploadView;

    public UploadImageHelper(Activity activity, View view) {
        uploadView = new UploadView(activity, view);
    }

    public String getImages() {
        // Unlike UploadHelper.getSubmitUrl, this neither encodes the list nor replaces null, so
        // the caller gets exactly what UploadView returns.
        return uploadView.getImageListJson();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        uploadView.onActivityResult(requestCode, resultCode, data);
    }
}
