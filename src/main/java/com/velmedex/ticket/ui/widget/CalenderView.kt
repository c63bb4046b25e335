/*
 * Draws one month as a seven-column grid of day cells, sized to the view width, and lets the user
 * pick a day inside an inclusive valid range. setCalendarAndValidRang sets the month, range,
 * listener and optional preselected date, and it triggers layout and redraw. onDraw rebuilds
 * dayRangeList with each cell's rectangle, and onTouchEvent hit-tests against that list. A tap
 * reports the chosen day to the listener as a year-month-day string.
 */
package com.velmedex.ticket.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.velmedex.ticket.utils.DensityUtil
import java.util.Calendar

class CalenderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null) : View(context, attrs){
    private var l:DayClickListener?=null
    private lateinit var mPaint: Paint
    private lateinit var mTextPaint: Paint
    private lateinit var mTextHintPaint: Paint
    private var gridH=0f//高度
    private var w=0//宽度
    private var h=0
    private var calendar: Calendar?=null
    private var days=0//本月天数
    private var firstDayInWeek=Calendar.SUNDAY
    private var beforeColor=Color.parseColor("#F2F4FA")
    private var beforeTextColor=Color.parseColor("#C0C5D8")
    private var afterColor=Color.WHITE
    private var afterTextColor=Color.parseColor("#454753")
    private var lineColor=Color.parseColor("#ECEFF7")
    private var selColor=Color.parseColor("#495FCB")
    private var restColor=Color.parseColor("#FF5013")
    /**
     * -1 means no day is selected; otherwise this is the day of the month.
     */
    private var selDay=-1
    /**
     * Current date, used to mark today's cell.
     */
    private var cal = Calendar.getInstance()
    //可选的日期 范围中括号左右都包含，即为[x,y]
    private var validRange: IntRange?=null
    /**
     * Day found under the finger on ACTION_DOWN, or -1.
     */
    private var touchIndex=-1
    init {
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.color = Color.parseColor("#454753")
        mPaint.isDither = true
        mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            strokeWidth = 2f
            textSize = DensityUtil.sp2px(16f)
            isDither = true
            textAlign = Paint.Align.CENTER
        }
        mTextHintPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            strokeWidth = 2f
            textSize = DensityUtil.sp2px(10f)
            isDither = true
            textAlign = Paint.Align.CENTER
        }
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w= MeasureSpec.getSize(widthMeasureSpec)
        // Each cell is one seventh of the width wide and 68/51 of that tall.
        gridH = w / 7f * 68f / 51f
        // Row count follows from where the last day lands: a 31-day month that starts on Saturday
        // (firstDayInWeek 7) gives 31%7=3 and v=5, then (3-1)+6=8>6, so 6 rows.
        val i= if (days%7==0) {
            val v=days/7
            if (firstDayInWeek==Calendar.SUNDAY) v else v+1
        }
        else {
            val v=days/7+1
            if ((days%7-1)+(firstDayInWeek-1)%7>6) v+1 else v
        }
        this.w=w
        h=(gridH*i).toInt()
        setMeasuredDimension(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mPaint.color=afterColor
        canvas.drawRect(0f,0f,w.toFloat(),h.toFloat(),mPaint)
        // Hit areas are rebuilt on every draw so touches always match what is on screen.
        dayRangeList.clear()
        drawDay(canvas)
    }

    private fun drawDay(canvas: Canvas) {
        var j=0
        // l is the running grid slot counted from 1 at Sunday; column is (l-1)%7 and row is
        // (l-1)/7.
        var l=firstDayInWeek
        for (i in 1..days) {
            val left = 0f+(l-1)%7*w/7f
            val right = left + w / 7f
            // Each row is offset by gridH+1 to leave one pixel for the separator line.
            val top = (l-1)/7*(gridH+1)
            val bottom = top + gridH
            val rect=RectF(left,top,right,bottom)
            drawBgAndText(canvas, i, rect,l)
            // l/7 increases when a Saturday slot is reached, so a line is drawn under each row
            // that reaches Saturday.
            val currentJ=l/7
            if (j!=currentJ) {
                drawLine(canvas, bottom)
            }
            j=currentJ
            l++
        }
    }
    private fun drawLine(canvas: Canvas, bottom: Float) {
        mPaint.color=lineColor
        canvas.drawLine(0f,bottom,w.toFloat(), bottom + 1,mPaint)
    }
    private fun drawBgAndText(canvas: Canvas, i: Int, rect: RectF,week:Int) {
        if (calendar==null) return
        // Days outside validRange get the greyed colours; inside it the selected day is inverted
        // and weekend days use the rest colour.
        if (validRange?.contains(i)==true){
            if (selDay==i) {
                mPaint.color = selColor
                mTextPaint.color = afterColor
            }
            else{
                mPaint.color=afterColor
                // With l counted from Sunday as 1, week%7 is 0 for Saturday and 1 for Sunday.
                when(week%7){
                    0,1->mTextPaint.color=restColor
                    else->mTextPaint.color=afterTextColor
                }
            }
        }else{
            mPaint.color=beforeColor
            mTextPaint.color=beforeTextColor
        }
        // Cells are recorded before drawing, with availability taken from validRange; a missing
        // range makes every cell unavailable.
        dayRangeList.add(DayRange(i,rect, this.validRange?.contains(i)?:false))
        canvas.drawRect(rect,mPaint)
        drawTextCenter(rect,canvas,"$i",mTextPaint)
        if (selDay==i){
            // The hint label sits in the top part of the cell, ending half a hint text size above
            // the cell's vertical centre.
            val newRect = RectF(rect.left,
                rect.top,
                rect.right,
                rect.top + (rect.bottom-rect.top) / 2 -mTextHintPaint.textSize/2
            )
            mTextHintPaint.color=afterColor
            drawTextCenter(newRect,canvas,"出发",mTextHintPaint)
        }
        // The today label appears only when the shown month is the current month and today is not
        // the selected day, which shows the departure label instead.
        if (cal.get(Calendar.YEAR) == calendar!!.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == calendar!!.get(Calendar.MONTH) && i == cal
                .get(
                    Calendar.DATE
                ) && i!=selDay
        ) {
            val newRect =RectF(rect.left,
                rect.top,
                rect.right,
                rect.top + (rect.bottom-rect.top) / 2 -mTextHintPaint.textSize/2
            )
            mTextHintPaint.color=restColor
            drawTextCenter(newRect,canvas,"今天",mTextHintPaint)
        }
    }
    private fun drawTextCenter(
        rect: RectF,
        canvas: Canvas,
        s: String,
        paint: Paint
    ) {
        val fontMetrics = paint.fontMetrics
        // Shifting the centre by half the font height minus its descent places the glyphs
        // vertically centred in rect.
        val baseline =
            rect.centerY() + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
        canvas.drawText(s, rect.centerX(), baseline, paint)
    }

    private val dayRangeList = mutableListOf<DayRange>()
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val action=event?.action
        when(action){
            MotionEvent.ACTION_DOWN->{
                touchIndex= dayTouch(event!!.x,event.y)
            }
            MotionEvent.ACTION_UP->{
                // A tap counts only if the finger lifts over the same available, unselected cell
                // it went down on.
                if (touchIndex== dayTouch(event!!.x,event.y) &&touchIndex!=-1){
                    selDay=touchIndex
                    // Calendar.MONTH is zero-based, so month 2 is written as 3; no zero padding is
                    // added, so day 5 stays 5.
                    val day=if (calendar==null) null else  "${calendar?.get(Calendar.YEAR)}-${calendar!!.get(Calendar.MONTH)+1}-$selDay"
                    l?.onDayClicked(this@CalenderView,day)
                    invalidate()
                }
            }
        }
        return true
    }

    private fun dayTouch(x: Float, y: Float): Int {
        // Collects every available cell whose rectangle contains the point, edges included.
        val tList= mutableListOf<DayRange>()
        for (r in dayRangeList){
            if (x<r.rectF.left||x>r.rectF.right || y<r.rectF.top||y>r.rectF.bottom) continue
            if (!r.isAvailable) continue
            tList.add(r)
            continue
        }
        // The first hit that is not already selected wins; tapping the selected day returns -1.
        for (r in tList){
            if (selDay==r.day) continue
            return r.day
        }
        return -1
    }
    fun setCalendarAndValidRang(cal: Calendar,
                                r:IntRange,
                                l: DayClickListener,
                                date:String?){
        this.l=l
        calendar=cal
        this.validRange=r
        // date is expected as year-month-day with a one-based month; it selects a day only when it
        // falls in the given calendar's year and month.
        if (date!=null){
            val days = date.split("-")
            if (calendar?.get(Calendar.YEAR)==days[0].toInt() &&
                calendar?.get(Calendar.MONTH)==days[1].toInt()-1){
                this.selDay= days[2].toInt()
            }
        }
        calendar?.let {
            days = it.getActualMaximum(Calendar.DAY_OF_MONTH)
            val month = it
            val calendar=Calendar.getInstance()
            // The weekday of the 1st of the month fixes the starting column.
            calendar.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1)
            firstDayInWeek=calendar.get(Calendar.DAY_OF_WEEK)
        }
        // Layout is requested because the row count, and so the height, can change with the month.
        requestLayout()
        invalidate()
    }
    fun clearSel(){
        this.selDay=-1
        invalidate()
    }
    interface DayClickListener{
        fun onDayClicked(v: View?, date: String?)
    }
}
