package com.example.lwyread.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Found by ButterKnife.bind for UpDocActivity; it hands the work to UpDocActivity_ViewBinding.
 */
public final class UpDocActivity_ViewBinder implements ViewBinder<UpDocActivity> {
  @Override
  public Unbinder bind(Finder finder, UpDocActivity target, Object source) {
    return new UpDocActivity_ViewBinding<>(target, finder, source);
  }
}
