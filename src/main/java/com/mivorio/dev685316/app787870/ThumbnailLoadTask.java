/*
 * ThumbnailCache.load starts it on a miss. doInBackground reads and decodes the asset, stores the
 * result in the cache so later loads hit, and returns it; onPostExecute then runs on the main
 * thread with that result.
 */
package com.mivorio.dev685316.app787870;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset off the main thread and caches it. The view gets the image only while its tag
 * still holds this path: a recycled view that now waits for another photo keeps its own.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView view;
    private final String path;
    private final Context context;

    public ThumbnailLoadTask(ImageView view, String path) {
        this.view = view;
        this.path = path;
        // Assets and resources are read through the application context, which outlives any one
        // screen.
        this.context = view.getContext().getApplicationContext();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = context.getAssets().open(path)) {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
            ThumbnailCache.getInstance(context).put(path, drawable);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view as served.
            view.setTag(null);
        }
    }
}
