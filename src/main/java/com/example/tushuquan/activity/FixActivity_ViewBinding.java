/*
 * Binds FixActivity's form: ClearEditText inputs each paired with a LinearLayout row, two image
 * views, a text view, layout groups, and one confirm Button whose clicks call the activity's
 * no-argument onClick. All lookups run in the two-argument constructor against a source view; the
 * one-argument form searches the window's decor view, so the content view must already be set. The
 * confirm button's view is also kept privately so unbind() can remove its listener after the
 * activity's fields are cleared. unbind() works once and throws IllegalStateException on a repeat
 * call.
 */
package com.example.tushuquan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tushuquan.R;
import com.example.tushuquan.widget.ClearEditText;

public class FixActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled; unbind() nulls it and treats null as already unbound.
   */
  private FixActivity target;

  /**
   * Kept so unbind() can reach the button after target.btnConfirm has been set to null.
   */
  private View btnConfirmView;

  @UiThread
  public FixActivity_ViewBinding(FixActivity target) {
    // The decor view covers the whole window, so every id in the activity's layout can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FixActivity_ViewBinding(final FixActivity target, View source) {
    this.target = target;

    View view;
    target.ll_background = Utils.findRequiredViewAsType(source, R.id.ll_background, "field 'll_background'", LinearLayout.class);
    // Field names differ from the ids (etUsername for et_username, btnConfirm for btn_Confirm); a
    // missing id or wrong view type throws IllegalStateException naming the field.
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", ClearEditText.class);
    target.llUsername = Utils.findRequiredViewAsType(source, R.id.ll_username, "field 'llUsername'", LinearLayout.class);
    target.etSign = Utils.findRequiredViewAsType(source, R.id.et_sign, "field 'etSign'", ClearEditText.class);
    target.llSign = Utils.findRequiredViewAsType(source, R.id.ll_sign, "field 'llSign'", LinearLayout.class);
    target.etCompanyname = Utils.findRequiredViewAsType(source, R.id.et_companyname, "field 'etCompanyname'", ClearEditText.class);
    target.llCompanyname = Utils.findRequiredViewAsType(source, R.id.ll_companyname, "field 'llCompanyname'", LinearLayout.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", ClearEditText.class);
    target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
    target.etQq = Utils.findRequiredViewAsType(source, R.id.et_qq, "field 'etQq'", ClearEditText.class);
    target.llQq = Utils.findRequiredViewAsType(source, R.id.ll_qq, "field 'llQq'", LinearLayout.class);
    target.etWechat = Utils.findRequiredViewAsType(source, R.id.et_wechat, "field 'etWechat'", ClearEditText.class);
    target.llWechat = Utils.findRequiredViewAsType(source, R.id.ll_wechat, "field 'llWechat'", LinearLayout.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", ClearEditText.class);
    target.llPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", ClearEditText.class);
    target.llAddress = Utils.findRequiredViewAsType(source, R.id.ll_address, "field 'llAddress'", LinearLayout.class);
    target.llAll1 = Utils.findRequiredViewAsType(source, R.id.ll_all1, "field 'llAll1'", LinearLayout.class);
    target.ivUploadLicense = Utils.findRequiredViewAsType(source, R.id.iv_uploadLicense, "field 'ivUploadLicense'", ImageView.class);
    target.ivPrint = Utils.findRequiredViewAsType(source, R.id.iv_print, "field 'ivPrint'", ImageView.class);
    target.tvDeal = Utils.findRequiredViewAsType(source, R.id.tv_deal, "field 'tvDeal'", TextView.class);
    // Looked up as a plain View because the same instance is both cast into btnConfirm and given
    // the listener.
    view = Utils.findRequiredView(source, R.id.btn_Confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_Confirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    // The debouncing listener ignores clicks that arrive before the main thread re-enables it
    // after a click, so a quick double tap confirms once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // No view is passed, since only this button leads to the handler.
        target.onClick();
      }
    });
    target.llAll2 = Utils.findRequiredViewAsType(source, R.id.ll_all2, "field 'llAll2'", LinearLayout.class);
    target.llUploadLicense = Utils.findRequiredViewAsType(source, R.id.ll_uploadLicense, "field 'llUploadLicense'", LinearLayout.class);
    target.llPrint = Utils.findRequiredViewAsType(source, R.id.ll_print, "field 'llPrint'", LinearLayout.class);
    target.llDeal = Utils.findRequiredViewAsType(source, R.id.ll_deal, "field 'llDeal'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FixActivity target = this.target;
    // The local copy lets the fields be cleared after this.target is nulled, which makes a second
    // call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling lets the views be collected while the activity lives on; code reading these fields
    // afterwards gets null.
    target.ll_background = null;
    target.etUsername = null;
    target.llUsername = null;
    target.etSign = null;
    target.llSign = null;
    target.etCompanyname = null;
    target.llCompanyname = null;
    target.etName = null;
    target.llName = null;
    target.etQq = null;
    target.llQq = null;
    target.etWechat = null;
    target.llWechat = null;
    target.etPhone = null;
    target.llPhone = null;
    target.etAddress = null;
    target.llAddress = null;
    target.llAll1 = null;
    target.ivUploadLicense = null;
    target.ivPrint = null;
    target.tvDeal = null;
    target.btnConfirm = null;
    target.llAll2 = null;
    target.llUploadLicense = null;
    target.llPrint = null;
    target.llDeal = null;

    // Removing the listener drops its hold on the activity, which would otherwise stay reachable
    // from the button.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
