/*
 * Stand-in for com.youth.banner:banner 1.x (not served by any registry), written from this app's
 * callers: told the position of the banner picture that was clicked.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
