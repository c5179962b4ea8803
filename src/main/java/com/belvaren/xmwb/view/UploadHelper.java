/*
 * Wraps an UploadView built on the given activity and view: picker results are passed into it, and
 * getSubmitUrl turns its list of uploaded pictures into the query string of the comment submit
 * URL.
 */
package com.belvaren.xmwb.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belvaren.xmwb.common.util.UrlUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The photo picker of the comment editor (UploadView): the comment is submitted to comment/save.json with the
 * uploaded pictures' list (JSON) as its images parameter.
 */
public class UploadHelper {
    private final UploadView uploadView;

    public UploadHelper(Activity activity, View view) {
        uploadView = new UploadView(activity, view);
    }

    public String getSubmitUrl() {
        String images = uploadView.getImageListJson();
        try {
            // A null list is sent as an empty images value, and the list is URL-encoded as UTF-8
            // so that its JSON quotes, braces and commas survive in the query.
            return UrlUtility.getCommentSubmitUrl() + "?images=" + URLEncoder.encode(images == null ? "" : images, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this bare URL without images is
            // reached only in theory.
            return UrlUtility.getCommentSubmitUrl();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        uploadView.onActivityResult(requestCode, resultCode, data);
    }
}
