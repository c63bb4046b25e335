/*
 * Holds one city's name, code and pinyin as a mutable data class.
 */
package com.velmedex.ticket.domain

data class CityData (
    var name: String,
    var code: String,
    var pinyin: String
)
