// Stand-in for the ImageSelector library (com.yongchun.library, a modified fork), which no registry serves: only the
// members this app calls.
// The picker screen itself is not rebuilt here: it answers with no selection.
package com.yongchun.library.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class ImageSelectorActivity extends Activity {
    public static final int REQUEST_IMAGE = 66;
    public static final int MODE_MULTIPLE = 1;
    public static final int MODE_SINGLE = 2;
    public static final String EXTRA_OUTPUT_LIST = "outputList";
    public static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
    public static final String EXTRA_SELECT_MODE = "SelectMode";
    public static final String EXTRA_SHOW_CAMERA = "ShowCamera";
    public static final String EXTRA_ENABLE_PREVIEW = "EnablePreview";
    public static final String EXTRA_ENABLE_CROP = "EnableCrop";
    /** The caller's tag (FragmentHome_YX_new routes the result by it). */
    public static final String EXTRA_TYPE = "xmyx_type";

    public static void start(Activity activity, int maxSelectNum, int mode, boolean isShow, boolean enablePreview,
                             boolean enableCrop, boolean extraFlag, String extra) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(EXTRA_SELECT_MODE, mode);
        intent.putExtra(EXTRA_SHOW_CAMERA, isShow);
        intent.putExtra(EXTRA_ENABLE_PREVIEW, enablePreview);
        intent.putExtra(EXTRA_ENABLE_CROP, enableCrop);
        intent.putExtra(EXTRA_TYPE, extra);// the fork hands the caller's tag back with the result
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_OUTPUT_LIST, new ArrayList<String>())
                .putExtra(EXTRA_TYPE, getIntent().getStringExtra(EXTRA_TYPE)));
        finish();
    }
}
