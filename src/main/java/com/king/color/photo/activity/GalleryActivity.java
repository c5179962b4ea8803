/*
 * Pages full-screen through the photos in Bimp.tempSelectBitmap, with one zoomable PhotoView built
 * per bitmap in onCreate, so page i shows selection item i. The page listener keeps the current
 * index in location, and delete uses it to remove the same position from the selection and the
 * page list before refreshing the adapter. Deleting the only remaining photo instead clears the
 * selection, resets Bimp.max, broadcasts "data.broadcast.action" for AlbumActivity and closes.
 */
package com.king.color.photo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvaren.ui.activity.MBaseActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.xmwb.R;
import com.king.color.photo.util.Bimp;
import com.king.color.photo.zoom.PhotoView;
import com.king.color.photo.zoom.ViewPagerFixed;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends MBaseActivity {
    @ViewInject(R.id.gallery_back)
    private LinearLayout gallery_back;
    @ViewInject(R.id.gallery_del)
    private Button gallery_del;

    @ViewInject(R.id.gallery01)
    private ViewPagerFixed gallery01;
    public List<Bitmap> bmp = new ArrayList<Bitmap>();
    public List<String> del = new ArrayList<String>();
    public List<String> drr = new ArrayList<String>();
    RelativeLayout photo_relativeLayout;
    private MyPageAdapter adapter;
    /**
     * Index of the page last reported by onPageSelected; delete removes this position.
     */
    private int location = 0;

    /**
     * Stays null until the first bitmap is added, so an empty selection leaves it null, and
     * setListViews then reports zero pages.
     */
    private ArrayList<View> listViews = null;

    @OnClick(R.id.gallery_back)
    private void back(View v) {
        finish();

    }

    /**
     * Called once per selected bitmap in selection order, which keeps page indices aligned with
     * Bimp.tempSelectBitmap.
     */
    private void initListViews(Bitmap bm) {
        if (listViews == null)
            listViews = new ArrayList<View>();
        PhotoView img = new PhotoView(this);
        img.setBackgroundColor(0xff000000);
        img.setImageBitmap(bm);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listViews.add(img);
    }


    @OnClick(R.id.gallery_del)
    public void delete(View v) {

        // The last photo is handled by clearing instead of removing; the broadcast lets
        // AlbumActivity redraw before this screen closes.
        if (listViews.size() == 1) {
            Bimp.tempSelectBitmap.clear();
            Bimp.max = 0;
            Intent intent = new Intent("data.broadcast.action");
            sendBroadcast(intent);
            finish();
        } else {

            // Removing the same index from the selection and from listViews, and decrementing
            // Bimp.max, keeps all three in step.
            Bimp.tempSelectBitmap.remove(location);
            Bimp.max--;
            // Dropping all child views and answering POSITION_NONE in getItemPosition makes the
            // pager rebuild every page from the shortened list.
            gallery01.removeAllViews();
            listViews.remove(location);
            // It is the same list object, but setListViews must run again to refresh the cached
            // size.
            adapter.setListViews(listViews);
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void finish() {
        super.finish();
        AAnim.ActivityFinish(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_camera_gallery);
        ViewUtils.inject(this);

        gallery01.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                location = position;

            }
        });
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            initListViews(Bimp.tempSelectBitmap.get(i).getBitmap());
        }

        adapter = new MyPageAdapter();
        adapter.setListViews(listViews);
        gallery01.setAdapter(adapter);
        gallery01.setPageMargin(getResources().getDimensionPixelOffset(
                R.dimen.ui_10_dip));
        // Opens at the int extra "ID", or page 0 when it is absent.
        int id = getIntent().getIntExtra("ID", 0);
        gallery01.setCurrentItem(id);

    }

    class MyPageAdapter extends PagerAdapter {

        /**
         * Cached page count. Only setListViews updates it, so getCount stays stale until
         * setListViews is called after a change.
         */
        private int size;
        private ArrayList<View> listViews;

        public MyPageAdapter() {

        }

        public void setListViews(ArrayList<View> listViews) {
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public int getItemPosition(Object object) {

            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPagerFixed) container).removeView(listViews.get(position % size));
        }

        @Override
        public void finishUpdate(View container) {
        }

        /**
         * Adds the stored view itself and returns it as the page key, which isViewFromObject
         * matches by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            View page = listViews.get(position % size);
            ((ViewPagerFixed) container).addView(page, 0);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
