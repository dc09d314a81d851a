/*
 * Connects RegActivity's view fields to the views of its layout and later clears them. The
 * one-argument constructor searches the activity window's decor view; the two-argument one does
 * the lookups with ButterKnife's findRequiredViewAsType, which requires each id to exist and its
 * view to have the stated type. unbind nulls every field that was set and may be called only once;
 * a second call throws IllegalStateException.
 */
package com.example.tushuquan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.tushuquan.MyGridView;
import com.example.tushuquan.R;
import com.example.tushuquan.widget.ClearEditText;
import com.example.tushuquan.widget.MyToolBar;

public class RegActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null to mark the bindings as cleared.
   */
  private RegActivity target;

  @UiThread
  public RegActivity_ViewBinding(RegActivity target) {
    // Delegates with the whole window as the root that the ids are searched in.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegActivity_ViewBinding(RegActivity target, View source) {
    this.target = target;

    // Each string names the field for the error raised when an id is missing or its view has
    // another type; tv_getSend is looked up as a Button despite its prefix.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", MyToolBar.class);
    target.mEtxtPhone = Utils.findRequiredViewAsType(source, R.id.edittxt_phone, "field 'mEtxtPhone'", ClearEditText.class);
    target.mEtxtPwd = Utils.findRequiredViewAsType(source, R.id.edittxt_pwd, "field 'mEtxtPwd'", ClearEditText.class);
    target.mEtxtRePwd = Utils.findRequiredViewAsType(source, R.id.edittxt_repwd, "field 'mEtxtRePwd'", ClearEditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.edittxt_code, "field 'mEtCode'", EditText.class);
    target.btn_reg = Utils.findRequiredViewAsType(source, R.id.btn_reg, "field 'btn_reg'", Button.class);
    target.tv_getSend = Utils.findRequiredViewAsType(source, R.id.tv_getSend, "field 'tv_getSend'", Button.class);
    target.mTxtTip = Utils.findRequiredViewAsType(source, R.id.txtTip, "field 'mTxtTip'", TextView.class);
    target.tvIdentity = Utils.findRequiredViewAsType(source, R.id.tv_identity, "field 'tvIdentity'", TextView.class);
    target.mEtxtCompanyName = Utils.findRequiredViewAsType(source, R.id.edittxt_company_name, "field 'mEtxtCompanyName'", ClearEditText.class);
    target.mEtxtUsername = Utils.findRequiredViewAsType(source, R.id.edittxt_username, "field 'mEtxtUsername'", ClearEditText.class);
    target.mEtxtQq = Utils.findRequiredViewAsType(source, R.id.edittxt_qq, "field 'mEtxtQq'", ClearEditText.class);
    target.llQq = Utils.findRequiredViewAsType(source, R.id.ll_qq, "field 'llQq'", LinearLayout.class);
    target.btnOnline = Utils.findRequiredViewAsType(source, R.id.btn_online, "field 'btnOnline'", Button.class);
    target.btnOffline = Utils.findRequiredViewAsType(source, R.id.btn_offline, "field 'btnOffline'", Button.class);
    target.llSalesPlatform = Utils.findRequiredViewAsType(source, R.id.ll_salesPlatform, "field 'llSalesPlatform'", LinearLayout.class);
    target.gv = Utils.findRequiredViewAsType(source, R.id.gv, "field 'gv'", MyGridView.class);
    target.llCategory = Utils.findRequiredViewAsType(source, R.id.ll_category, "field 'llCategory'", LinearLayout.class);
    target.tvXuan = Utils.findRequiredViewAsType(source, R.id.tv_xuan, "field 'tvXuan'", TextView.class);
    target.ivUploadLicense = Utils.findRequiredViewAsType(source, R.id.iv_uploadLicense, "field 'ivUploadLicense'", ImageView.class);
    target.ivPrint = Utils.findRequiredViewAsType(source, R.id.iv_print, "field 'ivPrint'", ImageView.class);
    target.llPrint = Utils.findRequiredViewAsType(source, R.id.ll_print, "field 'llPrint'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared so the views can still be released through it.
    RegActivity target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the views be collected after the activity is gone.
    target.mToolBar = null;
    target.mEtxtPhone = null;
    target.mEtxtPwd = null;
    target.mEtxtRePwd = null;
    target.mEtCode = null;
    target.btn_reg = null;
    target.tv_getSend = null;
    target.mTxtTip = null;
    target.tvIdentity = null;
    target.mEtxtCompanyName = null;
    target.mEtxtUsername = null;
    target.mEtxtQq = null;
    target.llQq = null;
    target.btnOnline = null;
    target.btnOffline = null;
    target.llSalesPlatform = null;
    target.gv = null;
    target.llCategory = null;
    target.tvXuan = null;
    target.ivUploadLicense = null;
    target.ivPrint = null;
    target.llPrint = null;
  }
}
