package com.example.tushuquan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.tushuquan.R;
import com.example.tushuquan.widget.MyToolBar;

public class DownloadQrcodeActivity_ViewBinding implements Unbinder {
  private DownloadQrcodeActivity target;

  @UiThread
  public DownloadQrcodeActivity_ViewBinding(DownloadQrcodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadQrcodeActivity_ViewBinding(DownloadQrcodeActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolBar.class);
    target.tv_platform = Utils.findRequiredViewAsType(source, R.id.tv_platform, "field 'tv_platform'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_content1 = Utils.findRequiredViewAsType(source, R.id.tv_content1, "field 'tv_content1'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadQrcodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tv_platform = null;
    target.tv_content = null;
    target.tv_content1 = null;
  }
}
