/*
 * Connects a MineFragment to its layout. Twelve views get click listeners that all call the
 * fragment's single onClick(View). Ten of those twelve are also stored in fragment fields, and two
 * more fields, tv_sign and text_gonggao, get views but no listener. The binder keeps its own
 * reference to each clicked view so that unbind can remove the listeners. After unbind, target is
 * null and a second call throws.
 */
package com.example.tushuquan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tushuquan.R;
import de.hdodenhof.circleimageview.CircleImageView;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses the null check to refuse a second
   * call.
   */
  private MineFragment target;

  /**
   * Each of these twelve fields holds a view with a click listener, kept only so unbind can detach
   * that listener.
   */
  private View imgHeadView;

  private View txtUsernameView;

  private View rlPersonView;

  private View rlCollectView;

  private View rlRecordView;

  private View rlMessageView;

  private View rlStoreView;

  private View rlApplyView;

  private View rlUpdateView;

  private View rlExitView;

  /**
   * rl_about and rl_qrcode have no fragment field, so these two references are the only ones the
   * binding keeps.
   */
  private View rlAboutView;

  private View rlQrcodeView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // Reused for each lookup, because each view is needed both for the field and for the listener.
    View view;
    // Throws if no view with this id is found; the text names the field and method for the error
    // message.
    view = Utils.findRequiredView(source, R.id.img_head, "field 'img_head' and method 'onClick'");
    // Checks that the view is a CircleImageView before assigning it, and throws otherwise.
    target.img_head = Utils.castView(view, R.id.img_head, "field 'img_head'", CircleImageView.class);
    imgHeadView = view;
    // ButterKnife's debouncing listener drops a quick repeat click, so a fast double tap normally
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every bound view ends in this same method; the view passed in is the one that was
        // tapped.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_username, "field 'txt_username' and method 'onClick'");
    target.txt_username = Utils.castView(view, R.id.txt_username, "field 'txt_username'", TextView.class);
    txtUsernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound for display only, with no listener.
    target.tv_sign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tv_sign'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_person, "field 'rl_person' and method 'onClick'");
    target.rl_person = Utils.castView(view, R.id.rl_person, "field 'rl_person'", RelativeLayout.class);
    rlPersonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_collect, "field 'rl_collect' and method 'onClick'");
    target.rl_collect = Utils.castView(view, R.id.rl_collect, "field 'rl_collect'", RelativeLayout.class);
    rlCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_record, "field 'rl_record' and method 'onClick'");
    target.rl_record = Utils.castView(view, R.id.rl_record, "field 'rl_record'", RelativeLayout.class);
    rlRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_message, "field 'rl_message' and method 'onClick'");
    target.rl_message = Utils.castView(view, R.id.rl_message, "field 'rl_message'", RelativeLayout.class);
    rlMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_store, "field 'rl_store' and method 'onClick'");
    target.rl_store = Utils.castView(view, R.id.rl_store, "field 'rl_store'", RelativeLayout.class);
    rlStoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_apply, "field 'rl_apply' and method 'onClick'");
    target.rl_apply = Utils.castView(view, R.id.rl_apply, "field 'rl_apply'", RelativeLayout.class);
    rlApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_update, "field 'rl_update' and method 'onClick'");
    target.rl_update = Utils.castView(view, R.id.rl_update, "field 'rl_update'", RelativeLayout.class);
    rlUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The fragment field is rlExit while the layout id is rl_exit; only the id is used for the
    // lookup.
    view = Utils.findRequiredView(source, R.id.rl_exit, "field 'rlExit' and method 'onClick'");
    target.rlExit = Utils.castView(view, R.id.rl_exit, "field 'rlExit'", RelativeLayout.class);
    rlExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound for display only, like tv_sign.
    target.text_gonggao = Utils.findRequiredViewAsType(source, R.id.text_gonggao, "field 'text_gonggao'", TextView.class);
    // No fragment field is assigned here; this view is bound only for its click.
    view = Utils.findRequiredView(source, R.id.rl_about, "method 'onClick'");
    rlAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_qrcode, "method 'onClick'");
    rlQrcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeat call is stopped by the check above.
    this.target = null;

    // Only the fragment's references are cleared; the views themselves stay in the layout.
    target.img_head = null;
    target.txt_username = null;
    target.tv_sign = null;
    target.rl_person = null;
    target.rl_collect = null;
    target.rl_record = null;
    target.rl_message = null;
    target.rl_store = null;
    target.rl_apply = null;
    target.rl_update = null;
    target.rlExit = null;
    target.text_gonggao = null;

    // The listeners hold the fragment through the captured target, so removing them stops the
    // views from keeping the fragment alive.
    imgHeadView.setOnClickListener(null);
    imgHeadView = null;
    txtUsernameView.setOnClickListener(null);
    txtUsernameView = null;
    rlPersonView.setOnClickListener(null);
    rlPersonView = null;
    rlCollectView.setOnClickListener(null);
    rlCollectView = null;
    rlRecordView.setOnClickListener(null);
    rlRecordView = null;
    rlMessageView.setOnClickListener(null);
    rlMessageView = null;
    rlStoreView.setOnClickListener(null);
    rlStoreView = null;
    rlApplyView.setOnClickListener(null);
    rlApplyView = null;
    rlUpdateView.setOnClickListener(null);
    rlUpdateView = null;
    rlExitView.setOnClickListener(null);
    rlExitView = null;
    rlAboutView.setOnClickListener(null);
    rlAboutView = null;
    rlQrcodeView.setOnClickListener(null);
    rlQrcodeView = null;
  }
}
