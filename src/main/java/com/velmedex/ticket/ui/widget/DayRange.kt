package com.velmedex.ticket.ui.widget

import android.graphics.RectF

/**
 * Hit-test record of one drawn day: its number, its cell rectangle and whether it can be selected.
 */
data class DayRange(var day:Int,var rectF: RectF,var isAvailable:Boolean)
