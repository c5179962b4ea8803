/*
 * Runs a camera screen that recognizes images through the TAR engine's cloud service and plays a
 * video on each recognized target. Results move in two steps. The cloud listener decodes each
 * result's metadata into a video URL and a title and files them by cloud target id. The marker
 * listener then copies them under the integer marker id when a marker with a matching name is
 * added, and arFound reads them by that id to set the video and schedule an ad-click report.
 * Engine resume and pause are held back until camera permissions are granted. A top-anchored
 * dialog serves as the title bar.
 */
package com.belvaren.xmwb.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.util.ActivityTransitions;
import com.belvaren.xmwb.util.AdClickReporter;
import com.belvaren.xmwb.util.UiUtils;
import com.tencent.tar.Config;
import com.tencent.tar.Frame;
import com.tencent.tar.application.engine.CloudResultListener;
import com.tencent.tar.application.engine.MarkerEngineHelper;
import com.tencent.tar.application.engine.TAREngine;
import com.tencent.tar.cloud.JsonUtils;
import com.tencent.tar.cloud.markerclasses.CloudResult;
import com.tencent.tar.cloud.markerclasses.CloudRetrievaMarkerlInfo;
import com.tencent.tar.internal.PermissionRequest;
import com.tencent.tar.marker.MarkerDescription;

import java.util.HashMap;

import org.json.JSONObject;

import zhangphil.iosdialog.widget.AlertDialog;

/**
 * 云识别
 */
public class ARCloudActivity extends AppCompatActivity {

    /**
     * Filled only in arMarkerAdded, and only for markers whose target id already has a URL from a
     * cloud result; arFound reads it.
     */
    private HashMap<Integer, String> urlsByMarkerId;

    /**
     * Keyed by the cloud result's sTid; a repeat result for the same target overwrites the earlier
     * URL.
     */
    private HashMap<String, String> urlsByTargetId;

    /**
     * Stored alongside urlsByMarkerId, so a marker has a title entry exactly when it has a URL
     * entry.
     */
    private HashMap<Integer, String> titlesByMarkerId;

    /**
     * Written together with urlsByTargetId, so both maps hold the same target ids.
     */
    private HashMap<String, String> titlesByTargetId;


    private TAREngine arEngine;

    /**
     * Set in onCreate when permissions are missing and cleared in onRequestPermissionsResult once
     * they are granted; while it is set, onResume and onPause leave the engine alone.
     */
    private boolean permissionPending = false;

    /**
     * Created and shown by setupTitleBar; closed by its back button or by onDestroy.
     */
    private Dialog titleDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen and keep-screen-on keep the camera view unobstructed and awake during
        // scanning.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setupTitleBar();//设置扫一扫标题栏
        // The tip cannot be cancelled, so it stays until its button is pressed.
        showTipDialog("AR扫一扫", "请把扫描对象放入手机框内，即可自动识别！");

        arEngine = new TAREngine(this);
        Config config = arEngine.getConfig();
        // Both modes are needed: cloud retrieval supplies the URL by target id, and marker
        // tracking supplies the id that arFound receives.
        config.enableMarker();
        config.enableCloud();

        // engine options by their numeric keys: credentials, preloaded target and camera callback type
        config.enable(65795);

        config.setStringValue(131844, "YOUR_APP_ID");

        config.setStringValue(131842, "YOUR_SECRET_ID");
        config.setStringValue(131843, "YOUR_SECRET_KEY");

        config.setValue(133377, new String[]{"6a8c69b0fe15a9227e6e27892ed85517"});

        config.setStringValue(770, "YOUR_SECRET_ID");
        config.setStringValue(771, "YOUR_SECRET_KEY");

        config.setIntegerValue(131589, 2);

        // The maps are created before any listener is registered, so no callback can see a null
        // map.
        urlsByMarkerId = new HashMap<Integer, String>();
        urlsByTargetId = new HashMap<String, String>();

        titlesByMarkerId = new HashMap<Integer, String>();
        titlesByTargetId = new HashMap<String, String>();

        // Committed after every option is set; the listeners below are attached to the configured
        // engine.
        arEngine.commitConfig();
        arEngine.getCloudEngineHelper().addCloudRegoResultListener(new CloudResultListener() {
            @Override
            public void arCloudRecResult(String s) {
                // Any failure here (bad JSON, missing "url", bad Base64) is swallowed, so that
                // result is simply dropped.
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    CloudResult result = JsonUtils.copyJsonToBean(jsonObject, CloudResult.class);
                    // Only the first retrieved marker is used; an empty list leaves the maps
                    // unchanged.
                    if (result.vMarker.size() > 0) {
                        CloudRetrievaMarkerlInfo info = result.vMarker.get(0);

                        // The metadata is Base64 text (flag 0 is DEFAULT) of a JSON object; for
                        // example, metadata decoding to {"url":"v.mp4"} yields graphUrl "v.mp4".
                        String url = new String(Base64.decode(info.vMetaData, 0));
                        JSONObject json = new JSONObject(url);
                        String graphUrl = json.getString("url");
                        String tid = info.sTid;
                        urlsByTargetId.put(tid, graphUrl);
                        titlesByTargetId.put(tid, info.sTargetName);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void arMotionDetectResult(boolean b, int[] ints, int i) {

            }
        });

        arEngine.getMarkerEngineHelper().setEngineListener(new MarkerEngineHelper.MarkerEngineListener() {
            @Override
            public void arMarkerAdded(MarkerDescription markerDescription) {
                // The marker name minus its last extension must equal the cloud target id; for
                // example, "abc.jpg" gives "abc".
                String tid = markerDescription.getName().substring(0, markerDescription.getName().lastIndexOf("."));
                String url = urlsByTargetId.get(tid);
                String title = titlesByTargetId.get(tid);
                // If the cloud result for this target has not arrived yet, the marker gets no
                // entry and arFound ignores it later.
                if (url != null) {
                    urlsByMarkerId.put(markerDescription.getId(), url);
                    titlesByMarkerId.put(markerDescription.getId(), title);
                }
            }

            @Override
            public void arMarkerDeleted(int i) {

            }

            @Override
            public void arLost(int i) {

            }

            @Override
            public void arFound(int i) {
                // A null URL means no cloud result was matched to this marker, so nothing is
                // played or reported.
                final String url = urlsByMarkerId.get(i);
                final String title = titlesByMarkerId.get(i);
                if (url != null) {
                    // Every arFound with a URL starts its own delayed report, so a marker that is
                    // found repeatedly is reported repeatedly.
                    arEngine.getMarkerEngineHelper().setVideoTextureUrl(url);
                    // The report waits 5000 ms on its own thread and is then sent on the UI
                    // thread, whose looper is always running, so the waiting thread ends.
                    // An interrupted sleep is ignored, so the report is still sent.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(5000);
                            } catch (Exception e) {
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Uses the title captured when the marker was found.
                                    AdClickReporter.reportAdClick(ARCloudActivity.this, title, 22);
                                }
                            });
                        }
                    }.start();
                }
            }

            @Override
            public void arPose(Frame frame) {

            }
        });

        arEngine.setRenderTarget(TAREngine.ModelType.NONE);

        // Missing permissions are requested here. The pending flag stops onResume from starting
        // the engine before the user answers.
        if (!PermissionRequest.checkPermission(this, config)) {
            PermissionRequest.requestAllPermissions(this, config);
            permissionPending = true;
        }
    }

    private void setupTitleBar() {
        // The dialog's window acts as a title bar floating over the camera view.
        titleDialog = new Dialog(this, R.style.TopDialog);
        titleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题
        titleDialog.setContentView(R.layout.ar_title);
        //设置点击外围，不消失
        titleDialog.setCanceledOnTouchOutside(false);
        //初始化actionbar
        ImageButton actionbar_right_ibtn = (ImageButton) titleDialog.findViewById(R.id.actionbar_common_left_ibtn);
        // Back navigation opens MainActivity, applies the back transition, releases the engine,
        // closes this dialog and finishes.
        actionbar_right_ibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ARCloudActivity.this, MainActivity.class);
                startActivity(intent);
                ActivityTransitions.applyBackTransition(ARCloudActivity.this);
                arEngine.release();
                titleDialog.dismiss();
                finish();
            }
        });
        //设置向上置顶弹出
        Window window = titleDialog.getWindow();
        // Top gravity plus full width make the dialog sit across the top like a title bar.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.TOP;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        titleDialog.show();
    }

    private void showTipDialog(String title, String s) {
        // The positive button's listener does nothing of its own; the dialog exists only to show
        // the tip.
        AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.builder()
                .setTitle(title)
                .setMsg(s)
                .setCancelable(false)
                .setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();
    }

    protected void onResume() {
        super.onResume();
        // While permissions are pending, the first engine resume comes from
        // onRequestPermissionsResult.
        if (!permissionPending)
            arEngine.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume, so the engine is never paused before it has been resumed.
        if (!permissionPending)
            arEngine.pause();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Covers exits that skip the title-bar button, such as finishing after a permission
        // denial; a dialog left showing is dismissed.
        arEngine.release();
        if (titleDialog.isShowing()) {
            titleDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // All permissions are rechecked instead of reading grantResults, so any single missing one
        // counts as a denial.
        if (PermissionRequest.checkPermission(this, arEngine.getConfig())) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    permissionPending = false;
                    arEngine.resume();
                }
            });
        } else {
            UiUtils.showToast("We need permissions!", Toast.LENGTH_LONG);
            finish();
        }
    }
}
