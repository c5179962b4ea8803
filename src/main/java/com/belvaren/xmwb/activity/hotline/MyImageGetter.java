/*
 * Html calls getDrawable for each picture and gets a LevelListDrawable back at once. A new thread
 * per picture downloads and decodes it, then hands over to the UI thread. There the bitmap goes in
 * as level 1, the holder is sized, and the text is set again so that the view lays out with the
 * new bounds. All changes to the holder and the view happen on the UI thread.
 */
package com.belvaren.xmwb.activity.hotline;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Pictures inside the HTML of a complaint or a reply: an empty placeholder at once, the picture fetched in the
 * background and the text view re-laid out when it has arrived.
 */
public class MyImageGetter implements Html.ImageGetter {
    private final Context context;
    private final TextView textView;

    public MyImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final LevelListDrawable holder = new LevelListDrawable();
        // Zero bounds make the picture take no space until it has loaded.
        holder.setBounds(0, 0, 0, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(source).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // Without an Activity there is no UI thread to hand the bitmap to, so the
                    // placeholder stays empty.
                    if (bitmap == null || !(context instanceof Activity)) {
                        return;
                    }
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // as wide as the text allows, keeping the picture's proportions
                            int width = Math.max(textView.getWidth(), 1);
                            // E.g. a 720 px wide view and a 400 x 300 bitmap give 720 * 300 / 400
                            // = 540. The max(..., 1) avoids a division by zero.
                            int height = width * bitmap.getHeight() / Math.max(bitmap.getWidth(), 1);
                            holder.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
                            holder.setBounds(0, 0, width, height);
                            holder.setLevel(1);
                            textView.setText(textView.getText());
                        }
                    });
                } catch (Exception e) {
                    // the placeholder stays empty
                }
            }
        }).start();
        return holder;
    }
}
