// Stand-in for the maker's image library (com.bellefen.image.loader.ImageLoader): loads an image
// URL on a background thread and shows it in the view on the main thread.
package com.bellefen.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private static ImageLoader instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public static ImageLoader getInstance(Context context) {
        return getInstance();
    }

    public void displayImage(final String url, final ImageView view) {
        view.setTag(url);
        executor.execute(() -> {
            try (InputStream in = new URL(url).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                handler.post(() -> {
                    // The view may have been given another URL meanwhile.
                    if (bitmap != null && url.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                });
            } catch (Exception e) {
                Log.e("ImageLoader", "Failed to load " + url + ": " + e.getMessage());
            }
        });
    }
}
