/*
 * Binds the four views that MainActivity needs, looking each one up by layout id and assigning it
 * to the matching field on the target, and clears those fields again on unbind.
 */
package com.qualatro.moequest.module.commonality;

import android.view.View;

import butterknife.ButterKnife;

import com.hdll.xiaomishu.R;

public class MainActivity$$ViewBinder<T extends com.qualatro.moequest.module.commonality.MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required, so the lookup fails at bind time if any of the four ids is missing from
   * the source layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.nav_view, "field 'mNavigationView'");
    target.mNavigationView = finder.castView(view, R.id.nav_view, "field 'mNavigationView'");
    view = finder.findRequiredView(source, R.id.bottom_tab, "field 'mBottomTab'");
    target.mBottomTab = finder.castView(view, R.id.bottom_tab, "field 'mBottomTab'");
  }

  /**
   * Nulls every bound field so the activity keeps no references to its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mDrawerLayout = null;
    target.mNavigationView = null;
    target.mBottomTab = null;
  }
}
