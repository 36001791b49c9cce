package com.example.lwyread.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Found by ButterKnife.bind for PersonalActivity; it hands the work to PersonalActivity_ViewBinding.
 */
public final class PersonalActivity_ViewBinder implements ViewBinder<PersonalActivity> {
  @Override
  public Unbinder bind(Finder finder, PersonalActivity target, Object source) {
    return new PersonalActivity_ViewBinding<>(target, finder, source);
  }
}
