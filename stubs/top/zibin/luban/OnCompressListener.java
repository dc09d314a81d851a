/*
 * Stand-in for top.zibin:Luban 1.x (not served by any registry), written from this app's callers:
 * told, on the main thread, that a compression starts and then its result or failure.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
