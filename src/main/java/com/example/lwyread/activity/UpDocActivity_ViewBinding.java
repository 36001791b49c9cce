/*
 * Binds an UpDocActivity's view fields and sends clicks from seven views to its single click(View)
 * method, finding each view in the given source through ButterKnife's Finder. The constructor does
 * all lookups, so the activity's fields are filled only after it returns, and each required lookup
 * fails if its id is absent or the view has another type. The seven view2131689734-style fields
 * keep the click sources so that unbind can detach their listeners. unbind then nulls every field
 * it set on the target, and a second call throws.
 */
package com.example.lwyread.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.example.lwyread.R;
import com.example.lwyread.view.ClearableEditText;

/**
 * The type parameter lets the same binding fill the fields of any UpDocActivity subclass, since it
 * only touches fields and click declared there.
 */
public class UpDocActivity_ViewBinding<T extends UpDocActivity> implements Unbinder {
  protected T target;

  private View view2131689734;

  private View view2131689740;

  private View view2131689742;

  private View view2131689741;

  private View view2131689738;

  private View view2131689745;

  private View view2131689739;

  /**
   * For each clickable field the view is found once, castView checks its type for the field, and
   * the same view is stored here and given a listener. Views bound by findRequiredViewAsType get
   * no listener and are not stored.
   */
  public UpDocActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tv_fname = finder.findRequiredViewAsType(source, R.id.tv_fname, "field 'tv_fname'", TextView.class);
    view = finder.findRequiredView(source, R.id.iv_remove, "field 'iv_remove' and method 'click'");
    target.iv_remove = finder.castView(view, R.id.iv_remove, "field 'iv_remove'", ImageView.class);
    view2131689734 = view;
    // ButterKnife's DebouncingOnClickListener forwards to doClick only when no other click was
    // just handled, so a quick double tap reaches target.click once. p0 is the tapped view, which
    // click can tell apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_type_doc, "field 'bt_type_doc' and method 'click'");
    target.bt_type_doc = finder.castView(view, R.id.bt_type_doc, "field 'bt_type_doc'", Button.class);
    view2131689740 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_type_img, "field 'bt_type_img' and method 'click'");
    target.bt_type_img = finder.castView(view, R.id.bt_type_img, "field 'bt_type_img'", Button.class);
    view2131689742 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_type_text, "field 'bt_type_text' and method 'click'");
    target.bt_type_text = finder.castView(view, R.id.bt_type_text, "field 'bt_type_text'", Button.class);
    view2131689741 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.ll_doc = finder.findRequiredViewAsType(source, R.id.ll_doc, "field 'll_doc'", LinearLayout.class);
    target.ll_text = finder.findRequiredViewAsType(source, R.id.ll_text, "field 'll_text'", LinearLayout.class);
    target.ll_img = finder.findRequiredViewAsType(source, R.id.ll_img, "field 'll_img'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.iv_img, "field 'iv_img' and method 'click'");
    target.iv_img = finder.castView(view, R.id.iv_img, "field 'iv_img'", ImageView.class);
    view2131689738 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.et_srcText = finder.findRequiredViewAsType(source, R.id.et_srcText, "field 'et_srcText'", ClearableEditText.class);
    target.et_phone = finder.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.sp_day = finder.findRequiredViewAsType(source, R.id.sp_day, "field 'sp_day'", Spinner.class);
    // btn_trans has no field on the target, yet the view is still kept here so that unbind can
    // clear its listener.
    view = finder.findRequiredView(source, R.id.btn_trans, "method 'click'");
    view2131689745 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Like btn_trans, iv_pick_img is only a click source, so seven views route to click while five
    // of them are also fields.
    view = finder.findRequiredView(source, R.id.iv_pick_img, "method 'click'");
    view2131689739 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // this.target is nulled at the end of unbind, so a second call stops here with an exception
    // instead of touching views that were already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_fname = null;
    target.iv_remove = null;
    target.bt_type_doc = null;
    target.bt_type_img = null;
    target.bt_type_text = null;
    target.ll_doc = null;
    target.ll_text = null;
    target.ll_img = null;
    target.iv_img = null;
    target.et_srcText = null;
    target.et_phone = null;
    target.sp_day = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold
    // anonymous listeners that capture the target.
    view2131689734.setOnClickListener(null);
    view2131689734 = null;
    view2131689740.setOnClickListener(null);
    view2131689740 = null;
    view2131689742.setOnClickListener(null);
    view2131689742 = null;
    view2131689741.setOnClickListener(null);
    view2131689741 = null;
    view2131689738.setOnClickListener(null);
    view2131689738 = null;
    view2131689745.setOnClickListener(null);
    view2131689745 = null;
    view2131689739.setOnClickListener(null);
    view2131689739 = null;

    // Clearing target last is what arms the guard at the top of unbind.
    this.target = null;
  }
}
