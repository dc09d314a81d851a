/*
 * Stand-in for com.youth.banner:banner 1.x (not served by any registry), written from this app's
 * callers: the app's loader puts one banner picture (path) into the banner's ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
