/*
 * Loads a URL into an ImageView through Glide. Every public overload funnels into the private one
 * with a placeholder drawable.
 */
package com.example.tushuquan.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.tushuquan.R;

/**
 * Loads pictures through Glide with a placeholder.
 */
public class GlideUtils {

    public static void load(Context context, String url, ImageView imageView) {
        // With no type given, no_img is the placeholder.
        load(context, url, imageView, R.drawable.no_img);
    }

    /**
     * type "1" is a head picture: its placeholder is default_head.
     */
    public static void load(Context context, String url, ImageView imageView, String type) {
        // Writing "1".equals(type) keeps a null type from throwing. Null and every value except
        // "1" fall back to no_img.
        load(context, url, imageView, "1".equals(type) ? R.drawable.default_head : R.drawable.no_img);
    }

    private static void load(Context context, String url, ImageView imageView, int placeholder) {
        // The same drawable is used as the error image, so a failed load keeps showing the
        // placeholder.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(placeholder);
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
