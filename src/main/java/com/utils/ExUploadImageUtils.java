/*
 * Shows a placeholder on an ImageView at once, then fetches and decodes the image at an http url
 * on a new background thread and posts the bitmap to the main thread. The view's tag holds the
 * last url asked for, so a late download only lands if the view still wants it.
 */
package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows a default image, then the image at the url once it has loaded.
 */
public class ExUploadImageUtils {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Ignores the context and returns a new object on each call, each with its own main-thread
     * handler.
     */
    public static ExUploadImageUtils getInstance(Context context) {
        return new ExUploadImageUtils();
    }

    public void display(final String url, final ImageView imageView, int defaultRes) {
        imageView.setImageResource(defaultRes);
        imageView.setTag(url);
        // The tag is set before this check, so even a null or non-http url makes an earlier
        // pending download for this view skip it.
        if (url == null || !url.startsWith("http")) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap == null) return;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The view may have been recycled for another url meanwhile.
                            if (url.equals(imageView.getTag())) imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // The default image stays.
                }
            }
        }).start();
    }
}
