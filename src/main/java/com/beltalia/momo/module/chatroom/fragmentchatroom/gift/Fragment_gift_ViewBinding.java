/*
 * Connects the fragment's viewPager and points fields to their views by id; unbind clears both and
 * refuses a second call.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.gift;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltalia.momo.R;

public class Fragment_gift_ViewBinding implements Unbinder {
  private Fragment_gift target;

  public Fragment_gift_ViewBinding(Fragment_gift target, View source) {
    this.target = target;

    // A missing view or wrong type throws here at bind time instead of leaving the field null.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.points = Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    Fragment_gift target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.points = null;
  }
}
