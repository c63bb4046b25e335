/*
 * Both functions have empty bodies, so logging calls write nothing.
 */
package com.velmedex.ticket.utils

const val Tag = "ticketLog"

//日志输出已关闭
fun logE(msg:String?){
}

fun logI(msg:String?){
}
