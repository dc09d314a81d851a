/*
 * Puts a RaiseFragment's pull-to-refresh view and list into its fields, and clears those fields
 * again on unbind. Each lookup throws if the id is missing under source or the view has another
 * type. The constructor has to run before the fragment uses these fields, and unbind may run only
 * once.
 */
package com.example.tushuquan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.tushuquan.MyListView;
import com.example.tushuquan.PullToRefreshView;
import com.example.tushuquan.R;

public class RaiseFragment_ViewBinding implements Unbinder {
  private RaiseFragment target;

  @UiThread
  public RaiseFragment_ViewBinding(RaiseFragment target, View source) {
    this.target = target;

    target.pull_to_refresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pull_to_refresh'", PullToRefreshView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RaiseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind call reaches the exception above.
    this.target = null;

    target.pull_to_refresh = null;
    target.lv = null;
  }
}
