/*
 * Fills the pager, the four tab labels, view3 and the tab row of a Fragment_Rank_New from its root
 * view, and clears them on unbind. Each lookup throws if its id is absent, so the fragment's
 * initData can rely on all these fields being set. A second call to unbind throws
 * IllegalStateException.
 */
package com.beltalia.momo.module.home.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltalia.momo.R;

public class Fragment_Rank_New_ViewBinding implements Unbinder {
  private Fragment_Rank_New target;

  public Fragment_Rank_New_ViewBinding(Fragment_Rank_New target, View source) {
    this.target = target;

    // viewPager is found under the id child_vp; the other fields share their ids' names.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.child_vp, "field 'viewPager'", ViewPager.class);
    target.tv_ran1 = Utils.findRequiredViewAsType(source, R.id.tv_ran1, "field 'tv_ran1'", TextView.class);
    target.tv_ran2 = Utils.findRequiredViewAsType(source, R.id.tv_ran2, "field 'tv_ran2'", TextView.class);
    target.tv_ran3 = Utils.findRequiredViewAsType(source, R.id.tv_ran3, "field 'tv_ran3'", TextView.class);
    target.tv_ran4 = Utils.findRequiredViewAsType(source, R.id.tv_ran4, "field 'tv_ran4'", TextView.class);
    target.view3 = Utils.findRequiredView(source, R.id.view3, "field 'view3'");
    target.ll_time_type = Utils.findRequiredViewAsType(source, R.id.ll_time_type, "field 'll_time_type'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Fragment_Rank_New target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tv_ran1 = null;
    target.tv_ran2 = null;
    target.tv_ran3 = null;
    target.tv_ran4 = null;
    target.view3 = null;
    target.ll_time_type = null;
  }
}
