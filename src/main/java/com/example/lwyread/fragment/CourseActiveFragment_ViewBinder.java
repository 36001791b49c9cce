package com.example.lwyread.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Found by ButterKnife.bind for CourseActiveFragment; it hands the work to CourseActiveFragment_ViewBinding.
 */
public final class CourseActiveFragment_ViewBinder implements ViewBinder<CourseActiveFragment> {
  @Override
  public Unbinder bind(Finder finder, CourseActiveFragment target, Object source) {
    return new CourseActiveFragment_ViewBinding<>(target, finder, source);
  }
}
