/*
 * Binds tv_perimit_user2 on a PersonalActivity through the Finder and clears it on unbind.
 * findRequiredViewAsType throws if the view is absent or not a TextView. A second unbind throws
 * IllegalStateException because target has already been set to null.
 */
package com.example.lwyread.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.example.lwyread.R;

/**
 * Binds the PersonalActivity view that carries the agreement links.
 */
public class PersonalActivity_ViewBinding<T extends PersonalActivity> implements Unbinder {
  protected T target;

  public PersonalActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tv_perimit_user2 = finder.findRequiredViewAsType(source, R.id.tv_perimit_user2, "field 'tv_perimit_user2'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_perimit_user2 = null;

    this.target = null;
  }
}
