/*
 * Finds the rv_list view in the source and assigns it to FaceFragment.recyclerView, failing when
 * it is missing or has another type. unbind clears that field, and a second unbind throws.
 */
package com.beltalia.momo.common.view.face;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltalia.momo.R;

/**
 * Binds the face grid of FaceFragment (its @BindView field) for ButterKnife.bind.
 */
public class FaceFragment_ViewBinding implements Unbinder {
  private FaceFragment target;

  public FaceFragment_ViewBinding(FaceFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FaceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
