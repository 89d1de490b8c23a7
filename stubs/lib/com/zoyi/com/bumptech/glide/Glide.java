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

    public static Request with(Context context) {
        return new Request(context);
    }

    public static class Request {
        private final Context mContext;
        private String mUrl;

        Request(Context context) {
            mContext = context;
        }

        public Request load(String url) {
            mUrl = url;
            return this;
        }

        public Request asBitmap() {
            return this;
        }

        public Future<Bitmap> into(int width, int height) {
            return com.bumptech.glide.Glide.with(mContext)
                    .asBitmap()
                    .load(mUrl)
                    .submit(width, height);
        }
    }
}
