package com.beltalia.momo.entity

/**
 * One entry of assets/country_code.json: the country's Chinese name and its calling code, such as "+86".
 */
data class CountryData(
    val cn: String,
    val code: String
)
