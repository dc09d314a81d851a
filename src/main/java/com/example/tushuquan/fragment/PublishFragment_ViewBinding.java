/*
 * Wires PublishFragment's layout to the fragment. The constructor looks up forty views in source
 * and stores each in a field of target. Thirteen of them (eight rows, the publish button and four
 * images) also get a click listener that forwards the clicked view to target.onClick. The thirteen
 * View fields keep those clickable views so unbind can later detach their listeners. The
 * constructor must run on the UI thread before unbind, and unbind may run only once per instance;
 * after it, target and every bound field are null.
 */
package com.example.tushuquan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tushuquan.R;

public class PublishFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind reads it as its once-only check and then sets it
   * to null.
   */
  private PublishFragment target;

  /**
   * Each of these thirteen fields keeps a view that got a click listener, so unbind can still
   * remove that listener after target's own fields are cleared.
   */
  private View rlCategoryView;

  private View rlGuigeView;

  private View btnPublishView;

  private View rlCategory1View;

  private View rlPaperView;

  private View rlBindingView;

  private View rlPrintingView;

  private View rlBargainingView;

  private View ivCover1View;

  private View ivCover2View;

  private View ivFilm1View;

  private View ivFilm2View;

  private View rlSuitView;

  /**
   * Every lookup is required: if source lacks an id, Utils throws an IllegalStateException whose
   * message names the field from the description string, and a view of the wrong class fails the
   * same way in the cast. So a layout change that drops, renames or retypes one of these ids fails
   * here, when the view is created, rather than later as a null field.
   */
  @UiThread
  public PublishFragment_ViewBinding(final PublishFragment target, View source) {
    this.target = target;

    // Scratch variable reused by each clickable view: found once, cast for the typed field, then
    // kept untyped for the listener and for unbind.
    View view;
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    // The description names both the field and the method because this view is also a click
    // target, so an error message tells which binding broke.
    view = Utils.findRequiredView(source, R.id.rl_category, "field 'rl_category' and method 'onClick'");
    target.rl_category = Utils.castView(view, R.id.rl_category, "field 'rl_category'", RelativeLayout.class);
    rlCategoryView = view;
    // DebouncingOnClickListener calls doClick only for a click that is not a quick repeat. All
    // thirteen listeners pass the view on to the same target.onClick, which receives the clicked
    // view to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_number = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'et_number'", EditText.class);
    target.et_price = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'et_price'", EditText.class);
    target.tv_guige = Utils.findRequiredViewAsType(source, R.id.tv_guige, "field 'tv_guige'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_guige, "field 'rl_guige' and method 'onClick'");
    target.rl_guige = Utils.castView(view, R.id.rl_guige, "field 'rl_guige'", RelativeLayout.class);
    rlGuigeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_publish, "field 'btn_publish' and method 'onClick'");
    target.btn_publish = Utils.castView(view, R.id.btn_publish, "field 'btn_publish'", Button.class);
    btnPublishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views up to the next clickable one get a field but no listener, so unbind only
    // nulls their fields.
    target.tvPriceB = Utils.findRequiredViewAsType(source, R.id.tv_priceB, "field 'tvPriceB'", TextView.class);
    target.llCaigou = Utils.findRequiredViewAsType(source, R.id.ll_caigou, "field 'llCaigou'", LinearLayout.class);
    target.tvCategory1 = Utils.findRequiredViewAsType(source, R.id.tv_category1, "field 'tvCategory1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_category1, "field 'rlCategory1' and method 'onClick'");
    target.rlCategory1 = Utils.castView(view, R.id.rl_category1, "field 'rlCategory1'", RelativeLayout.class);
    rlCategory1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etBookName = Utils.findRequiredViewAsType(source, R.id.et_bookName, "field 'etBookName'", EditText.class);
    target.etISBN = Utils.findRequiredViewAsType(source, R.id.et_ISBN, "field 'etISBN'", EditText.class);
    target.etPress = Utils.findRequiredViewAsType(source, R.id.et_Press, "field 'etPress'", EditText.class);
    target.tvPublishDate = Utils.findRequiredViewAsType(source, R.id.tv_publishDate, "field 'tvPublishDate'", TextView.class);
    target.tvPaper = Utils.findRequiredViewAsType(source, R.id.tv_paper, "field 'tvPaper'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_paper, "field 'rlPaper' and method 'onClick'");
    target.rlPaper = Utils.castView(view, R.id.rl_paper, "field 'rlPaper'", RelativeLayout.class);
    rlPaperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etSize = Utils.findRequiredViewAsType(source, R.id.et_size, "field 'etSize'", EditText.class);
    target.etTransfer = Utils.findRequiredViewAsType(source, R.id.et_transfer, "field 'etTransfer'", EditText.class);
    target.tvBinding = Utils.findRequiredViewAsType(source, R.id.tv_binding, "field 'tvBinding'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_binding, "field 'rlBinding' and method 'onClick'");
    target.rlBinding = Utils.castView(view, R.id.rl_binding, "field 'rlBinding'", RelativeLayout.class);
    rlBindingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPrinting = Utils.findRequiredViewAsType(source, R.id.tv_printing, "field 'tvPrinting'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_printing, "field 'rlPrinting' and method 'onClick'");
    target.rlPrinting = Utils.castView(view, R.id.rl_printing, "field 'rlPrinting'", RelativeLayout.class);
    rlPrintingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPricing = Utils.findRequiredViewAsType(source, R.id.tv_pricing, "field 'tvPricing'", TextView.class);
    target.etPricing = Utils.findRequiredViewAsType(source, R.id.et_pricing, "field 'etPricing'", EditText.class);
    target.etBatch = Utils.findRequiredViewAsType(source, R.id.et_batch, "field 'etBatch'", EditText.class);
    target.tvPriceP = Utils.findRequiredViewAsType(source, R.id.tv_priceP, "field 'tvPriceP'", TextView.class);
    target.etPublishPrice = Utils.findRequiredViewAsType(source, R.id.et_publishPrice, "field 'etPublishPrice'", EditText.class);
    target.tvBargaining = Utils.findRequiredViewAsType(source, R.id.tv_bargaining, "field 'tvBargaining'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_bargaining, "field 'rlBargaining' and method 'onClick'");
    target.rlBargaining = Utils.castView(view, R.id.rl_bargaining, "field 'rlBargaining'", RelativeLayout.class);
    rlBargainingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two cover and two film images are clickable too, bound the same way as the rows but cast
    // to ImageView.
    view = Utils.findRequiredView(source, R.id.iv_cover1, "field 'ivCover1' and method 'onClick'");
    target.ivCover1 = Utils.castView(view, R.id.iv_cover1, "field 'ivCover1'", ImageView.class);
    ivCover1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cover2, "field 'ivCover2' and method 'onClick'");
    target.ivCover2 = Utils.castView(view, R.id.iv_cover2, "field 'ivCover2'", ImageView.class);
    ivCover2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_film1, "field 'ivFilm1' and method 'onClick'");
    target.ivFilm1 = Utils.castView(view, R.id.iv_film1, "field 'ivFilm1'", ImageView.class);
    ivFilm1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_film2, "field 'ivFilm2' and method 'onClick'");
    target.ivFilm2 = Utils.castView(view, R.id.iv_film2, "field 'ivFilm2'", ImageView.class);
    ivFilm2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Plain views; rl_suit below is the last clickable view and gets the thirteenth listener.
    target.llChuban = Utils.findRequiredViewAsType(source, R.id.ll_chuban, "field 'llChuban'", LinearLayout.class);
    target.et_author = Utils.findRequiredViewAsType(source, R.id.et_author, "field 'et_author'", EditText.class);
    target.et_note = Utils.findRequiredViewAsType(source, R.id.et_note, "field 'et_note'", EditText.class);
    target.tvSuit = Utils.findRequiredViewAsType(source, R.id.tv_suit, "field 'tvSuit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_suit, "field 'rlSuit' and method 'onClick'");
    target.rlSuit = Utils.castView(view, R.id.rl_suit, "field 'rlSuit'", RelativeLayout.class);
    rlSuitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears every reference the constructor made, in two passes: first the fragment's view fields,
   * then the listeners on the thirteen kept views.
   */
  @Override
  @CallSuper
  public void unbind() {
    PublishFragment target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy lets the field be nulled first while the clears below still reach the
    // fragment.
    this.target = null;

    // Nulling these lets the fragment stop holding its views once its view is destroyed, even if
    // the fragment object itself lives on.
    target.et_content = null;
    target.tv_category = null;
    target.rl_category = null;
    target.et_number = null;
    target.et_price = null;
    target.tv_guige = null;
    target.rl_guige = null;
    target.btn_publish = null;
    target.tvPriceB = null;
    target.llCaigou = null;
    target.tvCategory1 = null;
    target.rlCategory1 = null;
    target.etBookName = null;
    target.etISBN = null;
    target.etPress = null;
    target.tvPublishDate = null;
    target.tvPaper = null;
    target.rlPaper = null;
    target.etSize = null;
    target.etTransfer = null;
    target.tvBinding = null;
    target.rlBinding = null;
    target.tvPrinting = null;
    target.rlPrinting = null;
    target.tvPricing = null;
    target.etPricing = null;
    target.etBatch = null;
    target.tvPriceP = null;
    target.etPublishPrice = null;
    target.tvBargaining = null;
    target.rlBargaining = null;
    target.ivCover1 = null;
    target.ivCover2 = null;
    target.ivFilm1 = null;
    target.ivFilm2 = null;
    target.llChuban = null;
    target.et_author = null;
    target.et_note = null;
    target.tvSuit = null;
    target.rlSuit = null;

    // Each anonymous listener captured target, so removing it breaks the link from the view back
    // to the fragment; the View field is then nulled as well.
    rlCategoryView.setOnClickListener(null);
    rlCategoryView = null;
    rlGuigeView.setOnClickListener(null);
    rlGuigeView = null;
    btnPublishView.setOnClickListener(null);
    btnPublishView = null;
    rlCategory1View.setOnClickListener(null);
    rlCategory1View = null;
    rlPaperView.setOnClickListener(null);
    rlPaperView = null;
    rlBindingView.setOnClickListener(null);
    rlBindingView = null;
    rlPrintingView.setOnClickListener(null);
    rlPrintingView = null;
    rlBargainingView.setOnClickListener(null);
    rlBargainingView = null;
    ivCover1View.setOnClickListener(null);
    ivCover1View = null;
    ivCover2View.setOnClickListener(null);
    ivCover2View = null;
    ivFilm1View.setOnClickListener(null);
    ivFilm1View = null;
    ivFilm2View.setOnClickListener(null);
    ivFilm2View = null;
    rlSuitView.setOnClickListener(null);
    rlSuitView = null;
  }
}
