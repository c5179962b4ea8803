/*
 * Pages through a list of image URLs passed in the intent, one ImageView per page, starting at the
 * given index; tapping any image finishes the activity.
 */
package com.belvaren.xmwb.view.ImagePreview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvaren.xmwb.common.util.ImageUtil;

import java.util.ArrayList;

/**
 * Full-screen pictures of an article, one page each ("image_urls"), opened at "image_index"; a tap closes it.
 */
public class ImagePagerActivity extends Activity {
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        // A missing extra becomes an empty list, so the pager shows no pages instead of failing.
        final ArrayList<String> images = urls == null ? new ArrayList<String>() : urls;
        ViewPager pager = new ViewPager(this);
        // Opaque black behind the pages, so letterboxed images sit on black.
        pager.setBackgroundColor(0xff000000);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePagerActivity.this);
                // FIT_CENTER shows the whole image scaled into the screen without cropping.
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageUtil.setImgByImageLoader(images.get(position), image, true);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages out of the pager's offscreen range are removed here and rebuilt with a
                // fresh load on return.
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // Set after the adapter so the index can be applied; ViewPager clamps an out-of-range
        // index to the valid pages.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0));
    }
}
