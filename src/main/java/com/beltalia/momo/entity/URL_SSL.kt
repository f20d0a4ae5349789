/*
 * Groups non-nullable endpoint strings, with separate iOS variants, and the agreement, conduct and
 * stealth-mode policy page addresses.
 */
package com.beltalia.momo.entity

data class URL_SSL(
        val api_url: String,
        val api_url_ssl: String,
        val api_url_ssl_md5: String,
        val api_url_ssl_ios: String,
        val api_url_ssl_md5_ios: String,
        val user_agreement_url: String,
        val conduct_url: String,
        val stealth_policy_url: String//隐身模式协议页面
)
