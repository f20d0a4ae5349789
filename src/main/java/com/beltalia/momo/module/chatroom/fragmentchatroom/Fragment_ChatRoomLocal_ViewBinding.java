/*
 * Binds Fragment_ChatRoomLocal's four view fields to views found by id in the given source view,
 * and nulls them again on unbind. Each lookup casts to the field type and names the field if the
 * view is missing or has another type. unbind clears target first, so calling it twice throws
 * IllegalStateException.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltalia.momo.R;

public class Fragment_ChatRoomLocal_ViewBinding implements Unbinder {
  private Fragment_ChatRoomLocal target;

  @UiThread
  public Fragment_ChatRoomLocal_ViewBinding(Fragment_ChatRoomLocal target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.rlNo = Utils.findRequiredViewAsType(source, R.id.rlNo, "field 'rlNo'", RelativeLayout.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Fragment_ChatRoomLocal target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.rlNo = null;
    target.tvNum = null;
    target.etSearch = null;
  }
}
