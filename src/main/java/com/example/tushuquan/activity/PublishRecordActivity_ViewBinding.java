/*
 * Fills PublishRecordActivity's toolbar and lv fields from its view tree, and unbind nulls them
 * again. The one-argument constructor searches the window's decor view. A lookup fails if the view
 * is missing or has the wrong type. unbind can run only once; a second call throws
 * IllegalStateException.
 */
package com.example.tushuquan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.tushuquan.LoadListView;
import com.example.tushuquan.R;
import com.example.tushuquan.widget.MyToolBar;

public class PublishRecordActivity_ViewBinding implements Unbinder {
  private PublishRecordActivity target;

  @UiThread
  public PublishRecordActivity_ViewBinding(PublishRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishRecordActivity_ViewBinding(PublishRecordActivity target, View source) {
    this.target = target;

    // Throws with the field name in its message if the id is absent or the view is of the wrong
    // class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolBar.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", LoadListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishRecordActivity target = this.target;
    // Clearing this.target first means any later call fails here instead of touching the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.lv = null;
  }
}
