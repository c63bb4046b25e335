/*
 * Converts between yyyy-MM-dd strings, Date and Calendar, and builds Chinese month, day and
 * weekday labels using the default locale.
 */
package com.velmedex.ticket.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

//将一个形如yyyy-MM-dd这种格式的字符串转化为 月日 星期的字符串格式
fun formateDate2MDW(c: String): String {
    val format = SimpleDateFormat("yyyy-MM-dd")
    // Throws ParseException when the text does not match yyyy-MM-dd.
    val parse = format.parse(c)//转化为Date类型
    val format1 = SimpleDateFormat("MM月dd日 EEE")
    return format1.format(parse)
}



fun string2Calendar(s: String): Calendar {

    val l = s.split("-")
    val calendar = Calendar.getInstance()
    // Calendar months are zero-based; the time of day stays at the current time.
    calendar.set(l[0].toInt(),l[1].toInt()-1,l[2].toInt())
    return calendar
}

fun calendar2String(c: Calendar): String {
    val year = c.get(Calendar.YEAR)
    val month = c.get(Calendar.MONTH) + 1
    val day = c.get(Calendar.DAY_OF_MONTH)
    // Month and day are not zero-padded, so 3 and 5 come out as -3-5.
    return "$year-$month-$day"
}

fun formateDate(date:String): String {
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    val parse = simpleDateFormat.parse(date)
    val sdf = SimpleDateFormat("MM月dd日")
    return sdf.format(parse)
}

fun formateDate2YMD(date:Date):String{
    val format = SimpleDateFormat("yyyy-MM-dd")
    return format.format(date)
}

fun formatWeek(w: Int): String {
    val weekStr = when(w){
        1->"日"
        2->"一"
        3->"二"
        4->"三"
        5->"四"
        6->"五"
        else->"六"
    }
    return "星期"+weekStr
}
