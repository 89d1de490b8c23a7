package com.lormenix.realclass_classic.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts dp sizes to pixels and sizes the landscape video.
 */
public class DisplayUtils {

    /**
     * Width to height of the videos.
     */
    private static final float VIDEO_RATIO = 16f / 9f;

    public static int dpToPx(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Despite the name, the result is in pixels: the given dp size converted for this screen.
     */
    public static int covertSizeToDp(Context context, int dp) {
        return dpToPx(dp, context);
    }

    /**
     * ConstraintSet ratio for a 16:9 video filling the landscape screen. On a screen wider than
     * 16:9 the width follows the height ("W"), otherwise the height follows the width ("H").
     */
    public static String getLandscapeVideoDimensionRatio(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        float shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        if (longSide / shortSide > VIDEO_RATIO) {
            return "W,16:9";
        }
        return "H,16:9";
    }
}
