/*
 * Consumer that ignores each value except for passing its string form to LogUtil.E.
 */
package com.beltalia.momo.common.tools

import io.reactivex.rxjava3.functions.Consumer

class EmptyConsumer<T : Any> : Consumer<T> {
    override fun accept(data: T) {
        LogUtil.E("$data")
    }
}
