/*
 * Stand-in for com.zhy:okhttputils (not served by any registry), written from this app's callers:
 * receives a request's outcome on the main thread; the body as a String on a 2xx answer, else an
 * error. The id is always 0.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
