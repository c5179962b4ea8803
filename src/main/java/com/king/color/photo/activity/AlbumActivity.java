/*
 * Shows every image from all of MultiPicChooseActivity's albums in one grid and lets the user pick
 * up to nine, storing the picks in the shared static list Bimp.tempSelectBitmap. Each toggle
 * updates that list and the "完成(n/9)" label on OK. isShowOkBt enables or greys out preview and OK
 * depending on whether anything is picked. Preview opens GalleryActivity on the selection, and
 * deletions there come back as a "data.broadcast.action" broadcast that redraws the grid.
 */
package com.king.color.photo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.belvaren.ui.activity.MBaseActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.xmwb.R;
import com.king.color.photo.adapter.AlbumGridViewAdapter;
import com.king.color.photo.util.Bimp;
import com.king.color.photo.util.ImageItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class AlbumActivity extends MBaseActivity {
    @ViewInject(R.id.lg_title_ll_back)
    private LinearLayout lg_title_ll_back;
    @ViewInject(R.id.preview)
    private Button preview;
    @ViewInject(R.id.ok_button)
    private Button okButton;
    @ViewInject(R.id.myGrid)
    private GridView myGrid;
    @ViewInject(R.id.myText)
    private TextView myText;
    private AlbumGridViewAdapter gridImageAdapter;

    private ArrayList<ImageItem> dataList;

    /**
     * Registered in onCreate and unregistered in onDestroy; it only redraws the grid against the
     * shared selection and leaves dataList unchanged.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            gridImageAdapter.notifyDataSetChanged();
        }
    };

    private void init() {



        // Flattens every album's imageList into one fresh list; an empty result shows myText
        // through setEmptyView.
        dataList = new ArrayList<ImageItem>();
        for (int i = 0; i < MultiPicChooseActivity.contentList.size(); i++) {
            dataList.addAll(MultiPicChooseActivity.contentList.get(i).imageList);
        }
        LogUtils.i("dataList" + dataList.size());

        lg_title_ll_back.setOnClickListener(new BackListener());
        preview.setOnClickListener(new PreviewListener());

        gridImageAdapter = new AlbumGridViewAdapter(this, dataList);
        myGrid.setAdapter(gridImageAdapter);
        myGrid.setEmptyView(myText);
        // The count includes items already in the shared list when the screen opens, e.g. three
        // give "完成(3/9)".
        okButton.setText("完成" + "(" + Bimp.tempSelectBitmap.size() + "/9)");
    }

    private void initListener() {

        gridImageAdapter
                .setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(final ToggleButton toggleButton,
                                            final int position, boolean isChecked, Button chooseBt) {
                        // The limit check runs before isChecked. With nine selected, every tap
                        // unchecks the toggle and hides chooseBt; tapping one of the nine
                        // deselects it silently, leaving eight, while any other image shows the
                        // over-limit toast.
                        if (Bimp.tempSelectBitmap.size() >= 9) {
                            toggleButton.setChecked(false);
                            chooseBt.setVisibility(View.GONE);
                            if (!removeOneData(dataList.get(position))) {
                                Toast.makeText(AlbumActivity.this, "超出可选图片张数", Toast.LENGTH_SHORT).show();
                            }
                            // Returns before isShowOkBt; removeOneData has already updated the
                            // label when something was removed.
                            return;
                        }

                        if (isChecked) {
                            chooseBt.setVisibility(View.VISIBLE);
                            Bimp.tempSelectBitmap.add(dataList.get(position));
                            okButton.setText("完成" + "(" + Bimp.tempSelectBitmap.size() + "/9)");
                        } else {
                            // Removes by equals, so it drops the same item the add above put in.
                            Bimp.tempSelectBitmap.remove(dataList.get(position));
                            chooseBt.setVisibility(View.GONE);
                            okButton.setText("完成" + "(" + Bimp.tempSelectBitmap.size() + "/9)");
                        }
                        isShowOkBt();
                    }
                });

        okButton.setOnClickListener(new AlbumSendListener());

    }

    /**
     * Returns true only when the item was selected and has now been removed, with the label
     * updated.
     */
    private boolean removeOneData(ImageItem imageItem) {

        if (Bimp.tempSelectBitmap.contains(imageItem)) {
            Bimp.tempSelectBitmap.remove(imageItem);
            okButton.setText("完成" + "(" + Bimp.tempSelectBitmap.size() + "/9)");
            return true;
        }
        return false;
    }


    /**
     * Every close, whether by back key, back button or OK, goes through here and plays the AAnim
     * transition.
     */
    public void finish() {
        super.finish();
        AAnim.ActivityStartAnimation(this);
    }

    private class BackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Going back opens ImageFile and closes this screen; the selection in Bimp is kept.
            Intent intent = new Intent(AlbumActivity.this,
                    ImageFile.class);
            startActivity(intent);
            AAnim.ActivityStartAnimation(AlbumActivity.this);
            AlbumActivity.this.finish();
        }
    }

    /**
     * Preview and OK become clickable only with at least one selection; otherwise the preview text
     * is greyed to #E1E0DE.
     */
    public void isShowOkBt() {
        if (Bimp.tempSelectBitmap.size() > 0) {
            okButton.setText("完成" + "(" + Bimp.tempSelectBitmap.size() + "/9)");
            preview.setPressed(true);
            preview.setClickable(true);
            okButton.setClickable(true);
            preview.setTextColor(Color.WHITE);
        } else {
            okButton.setText("完成" + "(" + Bimp.tempSelectBitmap.size() + "/9)");
            preview.setPressed(false);
            preview.setClickable(false);
            okButton.setClickable(false);
            preview.setTextColor(Color.parseColor("#E1E0DE"));
        }
    }


    private class PreviewListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (Bimp.tempSelectBitmap.size() > 0) {
                Intent intent = new Intent(AlbumActivity.this,
                        GalleryActivity.class);
                // The extra is the string "1" under "position"; GalleryActivity opens at its int
                // extra "ID", which is not set here, so it starts on the first photo.
                intent.putExtra("position", "1");
                startActivity(intent);
                AAnim.ActivityStartAnimation(AlbumActivity.this);
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_album);
        ViewUtils.inject(this);
        // The same action that GalleryActivity sends after deleting its last photo.
        IntentFilter filter = new IntentFilter("data.broadcast.action");
        registerReceiver(broadcastReceiver, filter);
        // Views must be injected before init, and init must create gridImageAdapter before
        // initListener attaches to it.
        init();
        initListener();
        isShowOkBt();
    }

    /**
     * Back closes through the animated finish; every key returns false without calling super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    protected void onRestart() {
        // Re-syncs the buttons on return, e.g. from GalleryActivity, where photos may have been
        // deleted.
        isShowOkBt();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }


    private class AlbumSendListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // OK only closes; the chosen images stay in Bimp.tempSelectBitmap for whoever reads
            // them next.
            finish();
        }

    }


}
