/*
 * Fills the refresh layout, the list and the header views of a Fragment_rank_gift from its root
 * view, and releases them on unbind. Every lookup throws when its id is missing from the layout,
 * so all eight fields are set once construction returns. unbind nulls them and clears the target,
 * and throws IllegalStateException on a second call.
 */
package com.beltalia.momo.module.home.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltalia.momo.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class Fragment_rank_gift_ViewBinding implements Unbinder {
  private Fragment_rank_gift target;

  public Fragment_rank_gift_ViewBinding(Fragment_rank_gift target, View source) {
    this.target = target;

    target.refresh_ll = Utils.findRequiredViewAsType(source, R.id.refresh_ll, "field 'refresh_ll'", SmartRefreshLayout.class);
    target.ry_rank_gift = Utils.findRequiredViewAsType(source, R.id.ry_rank_gift, "field 'ry_rank_gift'", RecyclerView.class);
    target.im_avatar_send = Utils.findRequiredViewAsType(source, R.id.im_avatar_send, "field 'im_avatar_send'", ImageView.class);
    target.tv_sender_name = Utils.findRequiredViewAsType(source, R.id.tv_sender_name, "field 'tv_sender_name'", TextView.class);
    target.im_avatar_receive = Utils.findRequiredViewAsType(source, R.id.im_avatar_receive, "field 'im_avatar_receive'", ImageView.class);
    target.tv_receiver_name = Utils.findRequiredViewAsType(source, R.id.tv_receiver_name, "field 'tv_receiver_name'", TextView.class);
    target.im_gift = Utils.findRequiredViewAsType(source, R.id.im_gift, "field 'im_gift'", ImageView.class);
    // tvGift is found under the id tv_gift_num, so the field name and the id differ.
    target.tvGift = Utils.findRequiredViewAsType(source, R.id.tv_gift_num, "field 'tvGift'", TextView.class);
  }

  @Override
  public void unbind() {
    Fragment_rank_gift target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh_ll = null;
    target.ry_rank_gift = null;
    target.im_avatar_send = null;
    target.tv_sender_name = null;
    target.im_avatar_receive = null;
    target.tv_receiver_name = null;
    target.im_gift = null;
    target.tvGift = null;
  }
}
