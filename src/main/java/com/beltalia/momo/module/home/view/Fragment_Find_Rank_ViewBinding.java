/*
 * Wires the views of a three-place rank screen into the fields of a Fragment_Find_Rank and lets
 * them be released again. The constructor looks up every view by id inside the given root view and
 * stores it on the target, so the fragment's view fields can be used only after this object is
 * built. unbind drops every reference and may run only once. Each lookup passes a field
 * description, which the lookup helper puts into its error message when a required view is absent
 * or of the wrong type.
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

/**
 * Holds the fragment between binding and unbinding; a null target means unbind has already run.
 */
public class Fragment_Find_Rank_ViewBinding implements Unbinder {
  private Fragment_Find_Rank target;

  /**
   * Stops at the first absent view, because findRequiredViewAsType and findRequiredView throw
   * instead of returning null; fields after that lookup stay unset. The views typed as plain View
   * (cl_1, cl_2 and the *_head_cl and *_head_cl2 containers) are only found, not cast, so any view
   * class fits them.
   */
  public Fragment_Find_Rank_ViewBinding(Fragment_Find_Rank target, View source) {
    this.target = target;

    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    // The field name and the id differ here: recyclerView is filled from ry_find_fragment, and the
    // description string names the field, not the id.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.ry_find_fragment, "field 'recyclerView'", RecyclerView.class);
    target.iv_counttime = Utils.findRequiredViewAsType(source, R.id.iv_counttime, "field 'iv_counttime'", ImageView.class);
    target.tv_count_time = Utils.findRequiredViewAsType(source, R.id.tv_count_time, "field 'tv_count_time'", TextView.class);
    target.cl_1 = Utils.findRequiredView(source, R.id.cl_1, "field 'cl_1'");
    target.cl_2 = Utils.findRequiredView(source, R.id.cl_2, "field 'cl_2'");
    target.first_head_iv2 = Utils.findRequiredViewAsType(source, R.id.first_head_iv2, "field 'first_head_iv2'", ImageView.class);
    target.first_room_name_tv = Utils.findRequiredViewAsType(source, R.id.first_room_name_tv, "field 'first_room_name_tv'", TextView.class);
    target.first_room_id_tv = Utils.findRequiredViewAsType(source, R.id.first_room_id_tv, "field 'first_room_id_tv'", TextView.class);
    target.first_value_tv = Utils.findRequiredViewAsType(source, R.id.first_value_tv, "field 'first_value_tv'", TextView.class);
    target.second_head_iv2 = Utils.findRequiredViewAsType(source, R.id.second_head_iv2, "field 'second_head_iv2'", ImageView.class);
    target.second_room_name_tv = Utils.findRequiredViewAsType(source, R.id.second_room_name_tv, "field 'second_room_name_tv'", TextView.class);
    target.second_room_id_tv = Utils.findRequiredViewAsType(source, R.id.second_room_id_tv, "field 'second_room_id_tv'", TextView.class);
    target.second_value_tv = Utils.findRequiredViewAsType(source, R.id.second_value_tv, "field 'second_value_tv'", TextView.class);
    target.third_head_iv2 = Utils.findRequiredViewAsType(source, R.id.third_head_iv2, "field 'third_head_iv2'", ImageView.class);
    target.third_room_name_tv = Utils.findRequiredViewAsType(source, R.id.third_room_name_tv, "field 'third_room_name_tv'", TextView.class);
    target.third_room_id_tv = Utils.findRequiredViewAsType(source, R.id.third_room_id_tv, "field 'third_room_id_tv'", TextView.class);
    target.third_value_tv = Utils.findRequiredViewAsType(source, R.id.third_value_tv, "field 'third_value_tv'", TextView.class);
    target.first_head_cl2 = Utils.findRequiredView(source, R.id.first_head_cl2, "field 'first_head_cl2'");
    target.second_head_cl2 = Utils.findRequiredView(source, R.id.second_head_cl2, "field 'second_head_cl2'");
    target.third_head_cl2 = Utils.findRequiredView(source, R.id.third_head_cl2, "field 'third_head_cl2'");
    // first_head_iv1 comes from the id first_head_iv, without the trailing 1, and second_head_iv1
    // below follows the same pattern; third_head_iv keeps the id's name.
    target.first_head_iv1 = Utils.findRequiredViewAsType(source, R.id.first_head_iv, "field 'first_head_iv1'", ImageView.class);
    target.tv_total = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tv_total'", TextView.class);
    target.tv_total2 = Utils.findRequiredViewAsType(source, R.id.tv_total2, "field 'tv_total2'", TextView.class);
    target.tv_total3 = Utils.findRequiredViewAsType(source, R.id.tv_total3, "field 'tv_total3'", TextView.class);
    target.first_user_name_tv = Utils.findRequiredViewAsType(source, R.id.first_user_name_tv, "field 'first_user_name_tv'", TextView.class);
    target.first_treasure_iv = Utils.findRequiredViewAsType(source, R.id.first_treasure_iv, "field 'first_treasure_iv'", ImageView.class);
    target.second_head_iv1 = Utils.findRequiredViewAsType(source, R.id.second_head_iv, "field 'second_head_iv1'", ImageView.class);
    target.second_user_name_tv = Utils.findRequiredViewAsType(source, R.id.second_user_name_tv, "field 'second_user_name_tv'", TextView.class);
    target.second_treasure_iv = Utils.findRequiredViewAsType(source, R.id.second_treasure_iv, "field 'second_treasure_iv'", ImageView.class);
    target.third_head_iv = Utils.findRequiredViewAsType(source, R.id.third_head_iv, "field 'third_head_iv'", ImageView.class);
    target.third_user_name_tv = Utils.findRequiredViewAsType(source, R.id.third_user_name_tv, "field 'third_user_name_tv'", TextView.class);
    target.third_treasure_iv = Utils.findRequiredViewAsType(source, R.id.third_treasure_iv, "field 'third_treasure_iv'", ImageView.class);
    target.first_head_cl = Utils.findRequiredView(source, R.id.first_head_cl, "field 'first_head_cl'");
    target.second_head_cl = Utils.findRequiredView(source, R.id.second_head_cl, "field 'second_head_cl'");
    target.third_head_cl = Utils.findRequiredView(source, R.id.third_head_cl, "field 'third_head_cl'");
  }

  @Override
  public void unbind() {
    Fragment_Find_Rank target = this.target;
    // Copying this.target into a local first lets the method keep nulling the fragment's fields
    // after the shared reference is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh = null;
    target.recyclerView = null;
    target.iv_counttime = null;
    target.tv_count_time = null;
    target.cl_1 = null;
    target.cl_2 = null;
    target.first_head_iv2 = null;
    target.first_room_name_tv = null;
    target.first_room_id_tv = null;
    target.first_value_tv = null;
    target.second_head_iv2 = null;
    target.second_room_name_tv = null;
    target.second_room_id_tv = null;
    target.second_value_tv = null;
    target.third_head_iv2 = null;
    target.third_room_name_tv = null;
    target.third_room_id_tv = null;
    target.third_value_tv = null;
    target.first_head_cl2 = null;
    target.second_head_cl2 = null;
    target.third_head_cl2 = null;
    target.first_head_iv1 = null;
    target.tv_total = null;
    target.tv_total2 = null;
    target.tv_total3 = null;
    target.first_user_name_tv = null;
    target.first_treasure_iv = null;
    target.second_head_iv1 = null;
    target.second_user_name_tv = null;
    target.second_treasure_iv = null;
    target.third_head_iv = null;
    target.third_user_name_tv = null;
    target.third_treasure_iv = null;
    target.first_head_cl = null;
    target.second_head_cl = null;
    target.third_head_cl = null;
  }
}
