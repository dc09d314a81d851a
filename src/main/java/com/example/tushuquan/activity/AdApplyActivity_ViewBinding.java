package com.example.tushuquan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tushuquan.R;
import com.example.tushuquan.widget.MyToolBar;

public class AdApplyActivity_ViewBinding implements Unbinder {
  private AdApplyActivity target;

  private View btnApplyView;

  @UiThread
  public AdApplyActivity_ViewBinding(AdApplyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdApplyActivity_ViewBinding(final AdApplyActivity target, View source) {
    this.target = target;

    View view;
    target.et_companyname = Utils.findRequiredViewAsType(source, R.id.et_companyname, "field 'et_companyname'", EditText.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_apply, "field 'btn_apply' and method 'onClick'");
    target.btn_apply = Utils.castView(view, R.id.btn_apply, "field 'btn_apply'", Button.class);
    btnApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdApplyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_companyname = null;
    target.et_name = null;
    target.et_phone = null;
    target.et_content = null;
    target.btn_apply = null;
    target.toolbar = null;

    btnApplyView.setOnClickListener(null);
    btnApplyView = null;
  }
}
