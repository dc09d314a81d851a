package com.example.tushuquan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tushuquan.R;
import com.example.tushuquan.widget.MyToolBar;

public class CollectActivity_ViewBinding implements Unbinder {
  private CollectActivity target;

  private View checkboxAllView;

  private View btnDelView;

  @UiThread
  public CollectActivity_ViewBinding(CollectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollectActivity_ViewBinding(final CollectActivity target, View source) {
    this.target = target;

    View view;
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    view = Utils.findRequiredView(source, R.id.checkbox_all, "field 'checkboxAll' and method 'onClick'");
    target.checkboxAll = Utils.castView(view, R.id.checkbox_all, "field 'checkboxAll'", CheckBox.class);
    checkboxAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_del, "field 'btn_del' and method 'onClick'");
    target.btn_del = Utils.castView(view, R.id.btn_del, "field 'btn_del'", Button.class);
    btnDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
    target.ll_empty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolBar.class);
    target.ll_style = Utils.findRequiredViewAsType(source, R.id.ll_style, "field 'll_style'", LinearLayout.class);
    target.ll_style1 = Utils.findRequiredViewAsType(source, R.id.ll_style1, "field 'll_style1'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
    target.checkboxAll = null;
    target.btn_del = null;
    target.recyclerView = null;
    target.rl_bottom = null;
    target.ll_empty = null;
    target.toolbar = null;
    target.ll_style = null;
    target.ll_style1 = null;

    checkboxAllView.setOnClickListener(null);
    checkboxAllView = null;
    btnDelView.setOnClickListener(null);
    btnDelView = null;
  }
}
