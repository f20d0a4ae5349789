/*
 * Tunes the card stack from com.lin.cardlib: cards are not rotated, the swipe threshold is 0.2,
 * and the show count is left at the library default.
 */
package com.beltalia.momo.common.view.cardstack

import com.lin.cardlib.CardSetting

class MyCardSetting : CardSetting() {
    // Change the configuration
    override fun getCardRotateDegree(): Float {
        return 0f
    }

    override fun getSwipeThreshold(): Float {
        return 0.2f
    }

    open override fun getSwipeDirection(): Int {
        return 4
    }

    open override fun getStackDirection(): Int {
        return 8
    }

    open override fun getShowCount(): Int {
        return super.getShowCount()
    }

    open override fun couldSwipeOutDirection(): Int {
        return 4
    }

}
