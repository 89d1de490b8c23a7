// Stand-in for the Glide 3 copy shaded inside the Channel.io SDK: no registry serves it; it hands on to the real Glide 4.
package com.zoyi.com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.concurrent.Future;

/**
 * Glide 3 call shape: with(context).load(url).asBitmap().into(width, height) gives a Future of the
 * bitmap. Integer.MIN_VALUE for both sizes keeps the original size, as in Glide 4.
 */
public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static class RequestManager {
        private final Context mContext;

        RequestManager(Context context) {
            mContext = context;
        }

        public DrawableTypeRequest load(String url) {
            return new DrawableTypeRequest(mContext, url);
        }
    }

    public static class DrawableTypeRequest {
        private final Context mContext;
        private final String mUrl;

        DrawableTypeRequest(Context context, String url) {
            mContext = context;
            mUrl = url;
        }

        public BitmapTypeRequest asBitmap() {
            return new BitmapTypeRequest(mContext, mUrl);
        }
    }

    public static class BitmapTypeRequest {
        private final Context mContext;
        private final String mUrl;

        BitmapTypeRequest(Context context, String url) {
            mContext = context;
            mUrl = url;
        }

        public Future<Bitmap> into(int width, int height) {
            return com.bumptech.glide.Glide.with(mContext)
                    .asBitmap()
                    .load(mUrl)
                    .submit(width, height);
        }
    }
}
