/*
 * Fills StoreActivity's close icon, two grids, two text views and pull-to-refresh view from its
 * view tree, and routes close-icon clicks to the activity's onClick. The one-argument constructor
 * searches the window's decor view. A lookup fails if the view is missing or has the wrong type.
 * unbind nulls every field and detaches the click listener; a second call throws
 * IllegalStateException.
 */
package com.example.tushuquan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tushuquan.MyGridView;
import com.example.tushuquan.PullToRefreshView;
import com.example.tushuquan.R;

public class StoreActivity_ViewBinding implements Unbinder {
  private StoreActivity target;

  /**
   * Kept so unbind can remove the click listener from this view once the activity's own field has
   * been cleared.
   */
  private View ivCloseView;

  @UiThread
  public StoreActivity_ViewBinding(StoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoreActivity_ViewBinding(final StoreActivity target, View source) {
    this.target = target;

    View view;
    // Looked up once as a plain View, then cast for the field, so the same view object both gets
    // the listener and fills iv_close.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    ivCloseView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap
    // calls target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.gv = Utils.findRequiredViewAsType(source, R.id.gv, "field 'gv'", MyGridView.class);
    target.gv1 = Utils.findRequiredViewAsType(source, R.id.gv1, "field 'gv1'", MyGridView.class);
    target.tv_storeViews = Utils.findRequiredViewAsType(source, R.id.tv_storeViews, "field 'tv_storeViews'", TextView.class);
    target.pull_to_refresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pull_to_refresh'", PullToRefreshView.class);
    target.tv_storeName = Utils.findRequiredViewAsType(source, R.id.tv_storeName, "field 'tv_storeName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreActivity target = this.target;
    // Clearing this.target first means a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_close = null;
    target.gv = null;
    target.gv1 = null;
    target.tv_storeViews = null;
    target.pull_to_refresh = null;
    target.tv_storeName = null;

    // Removing the listener drops the last reference from the view back to the activity through
    // the anonymous class.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
