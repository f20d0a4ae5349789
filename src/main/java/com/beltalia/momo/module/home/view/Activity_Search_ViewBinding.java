/*
 * Connects Activity_Search's view fields to the views in its layout and later releases them. The
 * constructor looks up each id in a source view and casts it to the field's type, and unbind sets
 * every field back to null so the activity no longer holds on to its views.
 */
package com.beltalia.momo.module.home.view;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltalia.momo.R;
import com.beltalia.momo.common.view.FlowLayout;

public class Activity_Search_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are bound. It becomes null after unbind, which marks the binding as
   * cleared.
   */
  private Activity_Search target;

  @UiThread
  public Activity_Search_ViewBinding(Activity_Search target) {
    // With no source given, lookups run against the window's decor view, so the activity's content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_Search_ViewBinding(Activity_Search target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so a layout without
    // one of these ids fails here rather than later.
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'edSearch'", EditText.class);
    target.ry_user = Utils.findRequiredViewAsType(source, R.id.ry_user, "field 'ry_user'", RecyclerView.class);
    target.ry_room = Utils.findRequiredViewAsType(source, R.id.ry_room, "field 'ry_room'", RecyclerView.class);
    target.flowlayout_1 = Utils.findRequiredViewAsType(source, R.id.flowlayout_1, "field 'flowlayout_1'", FlowLayout.class);
    target.flowlayout_2_user = Utils.findRequiredViewAsType(source, R.id.flowlayout_2_user, "field 'flowlayout_2_user'", FlowLayout.class);
    target.flowlayout_2_room = Utils.findRequiredViewAsType(source, R.id.flowlayout_2_room, "field 'flowlayout_2_room'", FlowLayout.class);
    target.searchHotLayout = Utils.findRequiredViewAsType(source, R.id.searchHotLayout, "field 'searchHotLayout'", LinearLayout.class);
    target.rlSearchLog = Utils.findRequiredViewAsType(source, R.id.rlSearchLog, "field 'rlSearchLog'", FrameLayout.class);
    target.tvSearchLike = Utils.findRequiredViewAsType(source, R.id.tvSearchLike, "field 'tvSearchLike'", TextView.class);
    target.rg_classify = Utils.findRequiredViewAsType(source, R.id.rg_classify, "field 'rg_classify'", RadioGroup.class);
    target.rb_rooms = Utils.findRequiredViewAsType(source, R.id.rb_rooms, "field 'rb_rooms'", RadioButton.class);
    target.rb_user = Utils.findRequiredViewAsType(source, R.id.rb_user, "field 'rb_user'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_Search target = this.target;
    // A second unbind call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the check above sees a cleared binding on any
    // later call.
    this.target = null;

    // Every field bound in the constructor is set to null, so the activity must not touch these
    // views after unbind.
    target.edSearch = null;
    target.ry_user = null;
    target.ry_room = null;
    target.flowlayout_1 = null;
    target.flowlayout_2_user = null;
    target.flowlayout_2_room = null;
    target.searchHotLayout = null;
    target.rlSearchLog = null;
    target.tvSearchLike = null;
    target.rg_classify = null;
    target.rb_rooms = null;
    target.rb_user = null;
  }
}
