/*
 * Stores two strings under separate keys in one private preferences file; saves use apply, which
 * writes in the background.
 */
package com.velmedex.ticket.utils

import android.content.Context

const val SP_NAME = "search_his"


fun Context.saveSearchHis(his:String){
    getSharedPreferences(SP_NAME,Context.MODE_PRIVATE).edit()
            .putString("search_his",his)
            .apply()
}

fun Context.getSearchHis():String{
    // Returns the empty-string default when nothing has been saved.
    return getSharedPreferences(SP_NAME,Context.MODE_PRIVATE)
            .getString("search_his","")
}



fun Context.saveHis(his:String){
    getSharedPreferences(SP_NAME,Context.MODE_PRIVATE).edit()
            .putString("his",his)
            .apply()
}

fun Context.getHis():String{
    return getSharedPreferences(SP_NAME,Context.MODE_PRIVATE)
            .getString("his","")
}
