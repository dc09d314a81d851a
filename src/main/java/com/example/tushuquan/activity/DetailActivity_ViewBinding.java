/*
 * Binds DetailActivity's views to its fields and sends taps on three rows to the activity's single
 * onClick handler, using Butter Knife's Utils lookups. The two-argument constructor does every
 * lookup against a given source view; the one-argument form searches the window's decor view, so
 * it only works once the content view has been set. The three clickable views are also kept in
 * private fields so unbind() can detach their listeners later. unbind() may run once: it clears
 * the target reference, nulls every bound field, then removes the listeners, and a second call
 * throws IllegalStateException.
 */
package com.example.tushuquan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tushuquan.MyGridView;
import com.example.tushuquan.MyListView;
import com.example.tushuquan.MyScrollView;
import com.example.tushuquan.PullToRefreshView;
import com.example.tushuquan.R;
import com.example.tushuquan.widget.MyToolBar1;
import com.youth.banner.Banner;

public class DetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind() nulls it and uses that null to detect a
   * repeated call.
   */
  private DetailActivity target;

  /**
   * Kept as a plain View so unbind() can still remove its click listener after the activity's
   * ll_look field has been nulled.
   */
  private View llLookView;

  private View llLiuyanView;

  private View llDianpuView;

  @UiThread
  public DetailActivity_ViewBinding(DetailActivity target) {
    // The decor view is the root of the whole window, so ids are found anywhere in it, including
    // inside the toolbar.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailActivity_ViewBinding(final DetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // or the view has another type, so a layout lacking any of these ids fails here at bind time
    // instead of later with a null field.
    target.ll_crowd = Utils.findRequiredViewAsType(source, R.id.ll_crowd, "field 'll_crowd'", LinearLayout.class);
    // Fetched as a plain View first because the same instance is cast into the field and also
    // given the listener; the description string covers both uses for the error message.
    view = Utils.findRequiredView(source, R.id.ll_look, "field 'll_look' and method 'onClick'");
    target.ll_look = Utils.castView(view, R.id.ll_look, "field 'll_look'", LinearLayout.class);
    llLookView = view;
    // The debouncing listener ignores clicks that arrive before the main thread re-enables it
    // after a click, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three rows call the same onClick with the tapped view, so the activity has to tell
        // them apart by the view's id.
        target.onClick(p0);
      }
    });
    target.ll_more = Utils.findRequiredViewAsType(source, R.id.ll_more, "field 'll_more'", LinearLayout.class);
    target.gv1 = Utils.findRequiredViewAsType(source, R.id.gv1, "field 'gv1'", MyGridView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolBar1.class);
    view = Utils.findRequiredView(source, R.id.ll_liuyan, "field 'll_liuyan' and method 'onClick'");
    target.ll_liuyan = Utils.castView(view, R.id.ll_liuyan, "field 'll_liuyan'", LinearLayout.class);
    llLiuyanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_dianpu, "field 'll_dianpu' and method 'onClick'");
    target.ll_dianpu = Utils.castView(view, R.id.ll_dianpu, "field 'll_dianpu'", LinearLayout.class);
    llDianpuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_views = Utils.findRequiredViewAsType(source, R.id.tv_views, "field 'tv_views'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_detail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tv_detail'", TextView.class);
    target.tv_crowd = Utils.findRequiredViewAsType(source, R.id.tv_crowd, "field 'tv_crowd'", TextView.class);
    target.tv_proName = Utils.findRequiredViewAsType(source, R.id.tv_proName, "field 'tv_proName'", TextView.class);
    target.tv_author = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tv_author'", TextView.class);
    target.tv_suit = Utils.findRequiredViewAsType(source, R.id.tv_suit, "field 'tv_suit'", TextView.class);
    target.tv_ISBNNum = Utils.findRequiredViewAsType(source, R.id.tv_ISBNNum, "field 'tv_ISBNNum'", TextView.class);
    target.tv_pricing = Utils.findRequiredViewAsType(source, R.id.tv_pricing, "field 'tv_pricing'", TextView.class);
    // The field name and the id differ in case (tv_press against tv_Press), so renaming either
    // side needs a matching change here.
    target.tv_press = Utils.findRequiredViewAsType(source, R.id.tv_Press, "field 'tv_press'", TextView.class);
    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    target.tv_publishDate = Utils.findRequiredViewAsType(source, R.id.tv_publishDate, "field 'tv_publishDate'", TextView.class);
    target.tv_paper = Utils.findRequiredViewAsType(source, R.id.tv_paper, "field 'tv_paper'", TextView.class);
    target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
    target.tv_transfer = Utils.findRequiredViewAsType(source, R.id.tv_transfer, "field 'tv_transfer'", TextView.class);
    target.tv_batch = Utils.findRequiredViewAsType(source, R.id.tv_batch, "field 'tv_batch'", TextView.class);
    target.tv_publishPrice = Utils.findRequiredViewAsType(source, R.id.tv_publishPrice, "field 'tv_publishPrice'", TextView.class);
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", MyScrollView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", MyListView.class);
    target.pull_to_refresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pull_to_refresh'", PullToRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Working from a local copy lets the fields be cleared after this.target is nulled; nulling it
    // first makes any second call fail at the check below.
    DetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected while the activity object lives on; code that
    // reads these fields after unbind gets null.
    target.ll_crowd = null;
    target.ll_look = null;
    target.ll_more = null;
    target.gv1 = null;
    target.toolbar = null;
    target.ll_liuyan = null;
    target.ll_dianpu = null;
    target.tv_price = null;
    target.tv_views = null;
    target.tv_title = null;
    target.tv_detail = null;
    target.tv_crowd = null;
    target.tv_proName = null;
    target.tv_author = null;
    target.tv_suit = null;
    target.tv_ISBNNum = null;
    target.tv_pricing = null;
    target.tv_press = null;
    target.tv_category = null;
    target.tv_publishDate = null;
    target.tv_paper = null;
    target.tv_size = null;
    target.tv_transfer = null;
    target.tv_batch = null;
    target.tv_publishPrice = null;
    target.scroll = null;
    target.banner = null;
    target.lv = null;
    target.pull_to_refresh = null;

    // Listener removal uses the saved views because the target fields are already null; each
    // anonymous listener holds the activity, so leaving it attached would keep the activity
    // reachable from the view.
    llLookView.setOnClickListener(null);
    llLookView = null;
    llLiuyanView.setOnClickListener(null);
    llLiuyanView = null;
    llDianpuView.setOnClickListener(null);
    llDianpuView = null;
  }
}
