/*
 * Tests the app's building blocks on a bare FragmentActivity: calendar layout, touch and selection
 * rules, the condition grid's toggling, the lazy fragment's single start, staggered item animation
 * delays, seat status text and colours, and the date helpers. Each test builds its widget itself
 * and drives it with direct touches, clicks or calls, without the app's screens.
 */
package com.velmedex.ticket

import android.animation.ValueAnimator
import android.graphics.Color
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.velmedex.ticket.adapter.MyBaseQuickAdapter
import com.velmedex.ticket.adapter.SeatAdapter
import com.velmedex.ticket.domain.TicketBean
import com.velmedex.ticket.ui.base.BaseLazyFragment
import com.velmedex.ticket.ui.widget.CalenderView
import com.velmedex.ticket.ui.widget.MyGridView
import com.velmedex.ticket.utils.calendar2String
import com.velmedex.ticket.utils.formatWeek
import com.velmedex.ticket.utils.formateDate2MDW
import com.velmedex.ticket.utils.string2Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Locale

/** The rules that the screens rest on: widgets, adapters and helpers. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * A plain FragmentActivity that hosts the widgets and fragments.
     */
    private val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun calendarRowsTapsAndClear() {
        val calendar = CalenderView(host)
        val reported = mutableListOf<String?>()
        // August 2026: 31 days from a Saturday, so six rows; days 10 to 20 can be chosen, 12 is chosen.
        val august = Calendar.getInstance().apply { set(2026, Calendar.AUGUST, 1) }
        calendar.setCalendarAndValidRang(august, 10..20, object : CalenderView.DayClickListener {
            override fun onDayClicked(v: View?, date: String?) {
                reported.add(date)
            }
        }, "2026-8-12")
        // A width of 357 px gives seven 51 px columns; six rows of 68 px give the height checked
        // next.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(357, View.MeasureSpec.EXACTLY), 0)
        assertEquals(6 * 68, calendar.measuredHeight)
        calendar.layout(0, 0, 357, calendar.measuredHeight)
        calendar.drawOnce()
        fun tap(day: Int) {
            // Six empty cells precede day 1, so day 12 lands in slot 17: x = 3 × 51 + 25 = 178 and
            // y = 2 × 69 + 34 = 172.
            val slot = 6 + day - 1
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, slot % 7 * 51 + 25f, slot / 7 * 69 + 34f, 0))
            }
        }
        // Day 12 is already chosen and 5 is outside 10..20, so neither reports; the second 15
        // repeats the choice and is ignored, while clearSel lets 15 report again.
        tap(12)
        tap(5)
        tap(15)
        tap(15)
        calendar.clearSel()
        tap(15)
        assertEquals(listOf("2026-8-15", "2026-8-15"), reported)
    }

    @Test
    fun gridTogglesSelection() {
        val grid = MyGridView(host)
        host.setContentView(grid)
        // Two conditions, G and D, each with the same id and name.
        grid.setData("车次类型", listOf("G", "D").map { id -> TicketBean.FilterBeanX.FilterBean.ProsBean().apply { this.id = id; name = id } })
        val rows = grid.findViewById<RecyclerView>(R.id.rvCondition)
        waitUntil { rows.childCount == 2 }
        // G on, D on, G off, so only D stays selected.
        rows.getChildAt(0).performClick()
        rows.getChildAt(1).performClick()
        rows.getChildAt(0).performClick()
        assertEquals(listOf("D"), grid.selList)
        waitUntil { !rows.getChildAt(0).isSelected && rows.getChildAt(1).isSelected }
        // reset empties the selection, and a later click starts again from nothing.
        grid.reset()
        assertEquals(listOf<String>(), grid.selList)
        rows.getChildAt(0).performClick()
        assertEquals(listOf("G"), grid.selList)
    }

    class Lazy : BaseLazyFragment() {
        /**
         * Counts how often startDo runs.
         */
        var runs = 0
        override fun getLayoutRes() = R.layout.fragment_train
        override fun startDo() {
            runs++
        }
    }

    @Test
    fun lazyFragmentStartsOnceWhenPreparedAndVisible() {
        // early is visible before it is added; late becomes visible only afterwards.
        val early = Lazy().apply { userVisibleHint = true }
        val late = Lazy().apply { userVisibleHint = false }
        assertEquals(0, early.runs)
        host.supportFragmentManager.beginTransaction().add(early, "early").add(android.R.id.content, late).commitNow()
        // early starts once its view is made; late waits while hidden.
        assertEquals(1, early.runs)
        assertEquals(0, late.runs)
        // Turning visible, then hidden, then visible again still runs startDo only once.
        late.userVisibleHint = true
        late.userVisibleHint = false
        late.userVisibleHint = true
        assertEquals(1, late.runs)
    }

    class Delays : MyBaseQuickAdapter<String, BaseViewHolder>(R.layout.item_section) {
        override fun convert(helper: BaseViewHolder?, item: String?) {}
        /**
         * Builds an animator, passes it through startAnim and reads back the delay that was set.
         */
        fun delay(index: Int) = ValueAnimator.ofFloat(0f, 1f).also { startAnim(it, index) }.startDelay
    }

    @Test
    fun firstEightItemsStartOneAfterAnother() {
        // Delays are index × 150 ms for indexes 0 to 7; indexes 8 and 20 keep ValueAnimator's
        // default of 0.
        assertEquals(listOf(0L, 150L, 1050L, 0L, 0L), listOf(0, 1, 7, 8, 20).map(Delays()::delay))
    }

    @Test
    fun seatStatusWinsAndNoneLeftIsGrey() {
        val adapter = SeatAdapter()
        // One seat has status 候补 and none left; the other has no status and none left.
        adapter.replaceData(listOf("候补" to 0, null to 0).map { (status, left) ->
            TicketBean.ListBeanX.PricesBean().apply { seatName = "二等座"; seatStatus = status; leftNumber = left }
        })
        val shown = (0..1).map { i ->
            val row = adapter.createViewHolder(FrameLayout(host), adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }
            row.getView<TextView>(R.id.tvSeatStatus1).let { it.text.toString() to it.currentTextColor }
        }
        // A given status wins over the count and shows as 候补票 in #696D7E; with no status and none
        // left the row shows 无票 in the lighter #C0C5D8.
        assertEquals(listOf("候补票" to Color.parseColor("#696D7E"), "无票" to Color.parseColor("#C0C5D8")), shown)
    }

    @Test
    fun dateFormats() {
        // The weekday names depend on the default locale.
        Locale.setDefault(Locale.CHINA)
        assertEquals("12月18日 周五", formateDate2MDW("2026-12-18"))
        val c = string2Calendar("2026-3-5")
        // Calendar months count from zero, so March is 2.
        assertEquals(listOf(2026, Calendar.MARCH, 5), listOf(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)))
        assertEquals("2026-3-5", calendar2String(c))
        // Calendar's day numbers start at Sunday = 1, so 1, 2 and 7 give Sunday, Monday and
        // Saturday.
        assertEquals(listOf("星期日", "星期一", "星期六"), listOf(1, 2, 7).map(::formatWeek))
    }
}
