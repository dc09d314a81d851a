/*
 * Connects the views of PublishActivity's layout to that activity's fields and routes clicks from
 * thirteen of them to its onClick method. The constructor looks up each id under a root view,
 * casts it to the field's declared type and stores it on the target. For clickable views it also
 * keeps the raw View in a field of this class and attaches a DebouncingOnClickListener that
 * forwards to target.onClick. unbind reverses all of this: it clears the target's fields and
 * detaches those listeners, and it may run only once per binding.
 */
package com.example.tushuquan.activity;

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
import com.example.tushuquan.widget.MyToolBar;

public class PublishActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled first in unbind; a null here is what marks the binding as
   * cleared.
   */
  private PublishActivity target;

  /**
   * These thirteen fields keep each clickable view so that unbind can remove its listener. The
   * typed fields on the target are nulled before that step, so they cannot serve this purpose.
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

  @UiThread
  public PublishActivity_ViewBinding(PublishActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's window can be
    // found by its id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishActivity_ViewBinding(final PublishActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, quoting the description string, if the id is absent or the view
    // has a different type. A layout that drops or retypes one of these ids therefore breaks as
    // soon as binding runs.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolBar.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    // For clickable views the lookup and the cast are split because the untyped view is needed
    // three times: for the typed field, for the saved reference and for the listener. The
    // description mentions onClick so that an error reports both uses.
    view = Utils.findRequiredView(source, R.id.rl_category, "field 'rl_category' and method 'onClick'");
    target.rl_category = Utils.castView(view, R.id.rl_category, "field 'rl_category'", RelativeLayout.class);
    rlCategoryView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before it calls doClick. Every
    // listener here goes to the same target.onClick, which has to tell the views apart by the View
    // it receives.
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
    // The publish button goes through the same debouncing listener and the same onClick as the row
    // views.
    view = Utils.findRequiredView(source, R.id.btn_publish, "field 'btn_publish' and method 'onClick'");
    target.btn_publish = Utils.castView(view, R.id.btn_publish, "field 'btn_publish'", Button.class);
    btnPublishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    // The class passed to each lookup has to match how the field is declared in PublishActivity,
    // or the cast fails when binding runs.
    target.etBookName = Utils.findRequiredViewAsType(source, R.id.et_bookName, "field 'etBookName'", TextView.class);
    target.etISBN = Utils.findRequiredViewAsType(source, R.id.et_ISBN, "field 'etISBN'", TextView.class);
    target.etPress = Utils.findRequiredViewAsType(source, R.id.et_Press, "field 'etPress'", TextView.class);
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
    target.etSize = Utils.findRequiredViewAsType(source, R.id.et_size, "field 'etSize'", TextView.class);
    target.etTransfer = Utils.findRequiredViewAsType(source, R.id.et_transfer, "field 'etTransfer'", TextView.class);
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
    target.etPricing = Utils.findRequiredViewAsType(source, R.id.et_pricing, "field 'etPricing'", TextView.class);
    target.etBatch = Utils.findRequiredViewAsType(source, R.id.et_batch, "field 'etBatch'", TextView.class);
    target.tvPriceP = Utils.findRequiredViewAsType(source, R.id.tv_priceP, "field 'tvPriceP'", TextView.class);
    target.etPublishPrice = Utils.findRequiredViewAsType(source, R.id.et_publishPrice, "field 'etPublishPrice'", TextView.class);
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
    // The four image views route their clicks to onClick in the same way as the rows, and their
    // View fields are kept for unbind as well.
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
    // Plain lookups like this one get no listener, so no View field is saved for them.
    target.llChuban = Utils.findRequiredViewAsType(source, R.id.ll_chuban, "field 'llChuban'", LinearLayout.class);
    target.et_author = Utils.findRequiredViewAsType(source, R.id.et_author, "field 'et_author'", TextView.class);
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
    // These rows are bound for the activity to use but receive no listener, so unbind only has to
    // null their target fields.
    target.rlBookName = Utils.findRequiredViewAsType(source, R.id.rl_bookName, "field 'rlBookName'", RelativeLayout.class);
    target.rlAuthor = Utils.findRequiredViewAsType(source, R.id.rl_author, "field 'rlAuthor'", RelativeLayout.class);
    target.rlISBN = Utils.findRequiredViewAsType(source, R.id.rl_ISBN, "field 'rlISBN'", RelativeLayout.class);
    target.rlPress = Utils.findRequiredViewAsType(source, R.id.rl_Press, "field 'rlPress'", RelativeLayout.class);
    target.rlSize = Utils.findRequiredViewAsType(source, R.id.rl_size, "field 'rlSize'", RelativeLayout.class);
    target.rlTransfer = Utils.findRequiredViewAsType(source, R.id.rl_transfer, "field 'rlTransfer'", RelativeLayout.class);
    target.rlPricing = Utils.findRequiredViewAsType(source, R.id.rl_pricing, "field 'rlPricing'", RelativeLayout.class);
    target.rlBatch = Utils.findRequiredViewAsType(source, R.id.rl_batch, "field 'rlBatch'", RelativeLayout.class);
    target.rlPublishPrice = Utils.findRequiredViewAsType(source, R.id.rl_publishPrice, "field 'rlPublishPrice'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishActivity target = this.target;
    // A second unbind finds target already null and throws, rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to views of the layout it was bound to.
    target.toolbar = null;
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
    target.rlBookName = null;
    target.rlAuthor = null;
    target.rlISBN = null;
    target.rlPress = null;
    target.rlSize = null;
    target.rlTransfer = null;
    target.rlPricing = null;
    target.rlBatch = null;
    target.rlPublishPrice = null;

    // Detaching each listener drops that listener's captured reference to the activity; the saved
    // view is then nulled, so this object keeps no view either.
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
    // rlSuit is the last of the thirteen clickable views. Any new clickable binding needs its own
    // matching setOnClickListener(null) and null assignment here.
    rlSuitView.setOnClickListener(null);
    rlSuitView = null;
  }
}
