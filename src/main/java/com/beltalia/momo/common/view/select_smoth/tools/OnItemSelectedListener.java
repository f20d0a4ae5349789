/*
 * Called by LoopView after its settle animation ends, with the wrapped index.
 */
package com.beltalia.momo.common.view.select_smoth.tools;

/** 滚轮停在某一项时回调, index 为该项下标 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
