// Stand-in for smoothimg (com.lxy.smoothimg), which no registry serves: only the members this app calls.
// The library's full-screen picture viewer, without its zoom-from-thumbnail animation: shows the picture of the
// "images" extra (a URL) and closes on a tap.
package com.lxy.smoothimg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SpaceImageDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackgroundColor(0xff000000);
        setContentView(image);
        String url = getIntent().getStringExtra("images");
        if (url != null && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url, image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
