package com.beltalia.momo.entity

/**
 * The diamond recharge page: the amounts on offer and the ways to pay.
 */
data class Monelist(
    val list: List<ListBean>,
    val pay_list: List<PayListBean>
) {
    data class ListBean(val amount: String, val diamond: String)

    data class PayListBean(val icon: String, val pay_code: String, val pay_name: String)
}
