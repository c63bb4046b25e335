/*
 * Divides the view's height into equal slots, one per letter, draws each letter in its slot and
 * maps a touch's y back to the slot under it. setIndexItems replaces the letters and redraws. The
 * listener is told only when the touched letter changes, and the remembered letter is cleared when
 * the gesture ends.
 */
package com.velmedex.ticket.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.velmedex.ticket.utils.DensityUtil

/**
 * 索引栏 draws the index letters in a column and reports the letter under the finger while it is
 * touched or dragged.
 */
class WaveSideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var indexItems: Array<out String> = arrayOf()
    private var l: OnSelectIndexItemListener? = null
    /**
     * The last letter reported in this gesture; null between gestures, so touching the same letter
     * again later reports it again.
     */
    private var current: String? = null
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#495FCB")
        textSize = DensityUtil.sp2px(12f)
        textAlign = Paint.Align.CENTER
    }

    fun setIndexItems(vararg items: String) {
        indexItems = items
        invalidate()
    }

    fun setOnSelectIndexItemListener(l: OnSelectIndexItemListener?) {
        this.l = l
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // coerceAtLeast(1) keeps the division valid with no letters; 540 px over 27 letters gives
        // 20 px slots.
        val itemH = height / indexItems.size.coerceAtLeast(1).toFloat()
        // Each baseline sits at its slot's middle plus a third of the text size, lowering the
        // glyph towards the centre; with 20 px slots the first letter's baseline is 10 px plus
        // that third.
        indexItems.forEachIndexed { i, s ->
            canvas.drawText(s, width / 2f, itemH * (i + 0.5f) + mTextPaint.textSize / 3, mTextPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no letters the touch is not consumed, so no later events of the gesture arrive.
        if (indexItems.isEmpty()) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // y = 105 on a 540 px bar with 27 letters gives 105 / 540 × 27 = 5.25, so slot 5;
                // coerceIn clamps drags above or below the bar to the first or last letter.
                val i = (event.y / height * indexItems.size).toInt().coerceIn(0, indexItems.size - 1)
                // Dragging within one letter reports it only once.
                if (indexItems[i] != current) {
                    current = indexItems[i]
                    l?.onSelectIndexItem(current)
                }
            }
            else -> current = null
        }
        // Returning true on ACTION_DOWN is what makes the view receive the MOVE and UP events that
        // follow.
        return true
    }

    interface OnSelectIndexItemListener {
        fun onSelectIndexItem(index: String?)
    }
}
