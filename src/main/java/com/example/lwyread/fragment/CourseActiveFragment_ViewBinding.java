/*
 * Binds CourseActiveFragment's four view fields and routes clicks on its paste and submit buttons
 * to onClick, finding each view in source through ButterKnife's Finder. The two button views are
 * also kept here so that unbind can remove their listeners. unbind then nulls the fields, and
 * calling it again throws because target has been cleared.
 */
package com.example.lwyread.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.example.lwyread.R;

public class CourseActiveFragment_ViewBinding<T extends CourseActiveFragment> implements Unbinder {
  protected T target;

  private View view2131689789;

  private View view2131689790;

  /**
   * Each required lookup fails with its quoted description if the id is missing or the view has
   * another type, so the layout must hold all four ids.
   */
  public CourseActiveFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mTvName = finder.findRequiredViewAsType(source, R.id.tv_active_name, "field 'mTvName'", TextView.class);
    target.mEdtTxtCode = finder.findRequiredViewAsType(source, R.id.edtTxt_active_code, "field 'mEdtTxtCode'", EditText.class);
    view = finder.findRequiredView(source, R.id.btn_active_paste, "field 'mBtnPaste' and method 'onClick'");
    target.mBtnPaste = finder.castView(view, R.id.btn_active_paste, "field 'mBtnPaste'", Button.class);
    view2131689789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_active_submit, "field 'mBtnSubmit' and method 'onClick'");
    target.mBtnSubmit = finder.castView(view, R.id.btn_active_submit, "field 'mBtnSubmit'", Button.class);
    view2131689790 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvName = null;
    target.mEdtTxtCode = null;
    target.mBtnPaste = null;
    target.mBtnSubmit = null;

    // Listeners are removed before the references so the buttons stop holding anonymous listeners
    // that capture target.
    view2131689789.setOnClickListener(null);
    view2131689789 = null;
    view2131689790.setOnClickListener(null);
    view2131689790 = null;

    this.target = null;
  }
}
