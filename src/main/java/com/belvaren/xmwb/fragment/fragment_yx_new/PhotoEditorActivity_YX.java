/*
 * Lists the pictures chosen in the picker after compressing each one. The paths arrive in the
 * "impressionselectorpicture" extra, and each path is compressed on its own background thread. The
 * compressed path is posted to the main thread, where it is added to the shared list and the
 * adapter is told to refresh. Worker threads never touch the list; only the posted runnables
 * change it.
 */
package com.belvaren.xmwb.fragment.fragment_yx_new;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.adapter.AdapterPhotoEditor_YX;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.YXSelectorPicBean;
import com.belvaren.xmwb.common.util.CompressUtil;
import com.belvaren.xmwb.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoEditorActivity_YX extends
        AIBaseActivity {

    private ArrayList<String> pathList;
    private AdapterPhotoEditor_YX adapterPhotoEditor_yx;
    private ListView lv_photoeditor;
    /**
     * Backing list shared with the adapter. It gains one entry per compressed picture, in the
     * order the compressions finish, which need not match the order of the paths.
     */
    private List<YXSelectorPicBean> list = new ArrayList<>();
    private ImageView iv_photoeditor_yx_head;
    private View view;
    /**
     * Bound to the main looper, so posted work runs on the UI thread, where the list and adapter
     * may be changed.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public String getPageName() {
        return PhotoEditorActivity_YX.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoeditor_yx);
        // initView must run first, because initData needs both pathList and the list view it sets.
        initView();
        initData();

    }


    /**
     * Results are ignored here, and super is not called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    private void initView() {
        lv_photoeditor = (ListView) findViewById(R.id.lv_photoeditor);
        // Null when the extra is missing; initData then starts no threads and the list stays
        // empty.
        pathList = (ArrayList<String>) getIntent().getSerializableExtra("impressionselectorpicture");

    }

    private void initData() {
        if (pathList != null) {
            for (final String path : pathList) {
                LogUtil.logAssert("2016/12/22==" + pathList.size());
                // compress each picture off the main thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Compresses with argument 50; the returned path, not the original one,
                        // goes into the bean the list shows.
                        String compressPath = CompressUtil.imageCompressBitmap(path, 50);
                        LogUtil.logAssert("path===" + path);
                        final YXSelectorPicBean yxSelectorPicBean = new YXSelectorPicBean();
                        yxSelectorPicBean.setSelector_picture(compressPath);
                        // the list behind the shown adapter changes on the main thread, with notice
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                list.add(yxSelectorPicBean);
                                adapterPhotoEditor_yx.notifyDataSetChanged();
                                LogUtil.logAssert("2016/12/22==" + list.size());
                            }
                        });
                    }
                }).start();

            }
        }

        // The threads above may finish before this point, but their posted runnables cannot run
        // until onCreate returns on the main thread. The adapter therefore exists by the time they
        // call notifyDataSetChanged.
        if (adapterPhotoEditor_yx == null) {
            adapterPhotoEditor_yx = new AdapterPhotoEditor_YX(PhotoEditorActivity_YX.this, list);
            LogUtil.logAssert("2016/12/29====-1");
            lv_photoeditor.setAdapter(adapterPhotoEditor_yx);
        } else {
            // With an existing adapter, it gets the same list and a refresh posted to the main
            // thread.
            adapterPhotoEditor_yx.setList(list);
            LogUtil.logAssert("2016/12/29====0");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapterPhotoEditor_yx.notifyDataSetChanged();
                    LogUtil.logAssert("2016/12/29====1");
                }
            });


        }

    }


}
