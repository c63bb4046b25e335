/*
 * Checks the main form end to end: picked cities reach the form and the picker's history, Back
 * goes to the home screen, the help button opens a page, and a tapped calendar day becomes the
 * date of the search event. A new MainActivity is built for each test, and the EventBus is
 * replaced afterwards so sticky events do not carry over.
 */
package com.velmedex.ticket

import android.content.Intent
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.TextView
import com.velmedex.ticket.event.FindTicketParamsEvent
import com.velmedex.ticket.ui.act.CityActivity
import com.velmedex.ticket.ui.act.MainActivity
import com.velmedex.ticket.ui.act.TipsActivity
import com.velmedex.ticket.ui.widget.CalenderView
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MainFormTest {
    /**
     * JUnit makes a new instance for each test, so every test starts from the default route and
     * today's date.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @After
    fun clear() = newEventBus()

    private fun pickCity(id: Int): CityActivity {
        main.findViewById<TextView>(id).performClick()
        return opened(main, CityActivity::class.java).loaded()
    }

    @Test
    fun pickedCitiesShowOnTheFormAndEnterHistory() {
        val start = pickCity(R.id.tvStart)
        // Before any pick the history holds only 北京.
        assertEquals(listOf("北京"), start.headerCities("历史"))
        start.findViewById<RecyclerView>(R.id.rv).row("杭州").performClick()
        assertTrue(start.isFinishing)
        assertEquals("杭州", main.findViewById<TextView>(R.id.tvStart).text)

        val end = pickCity(R.id.tvEnd)
        end.header("热门").findViewById<RecyclerView>(R.id.rv).row("广州").performClick()
        assertEquals("广州", main.findViewById<TextView>(R.id.tvEnd).text)
        assertEquals("杭州", main.findViewById<TextView>(R.id.tvStart).text)

        // History lists the newest pick first.
        assertEquals(listOf("广州", "杭州", "北京"), pickCity(R.id.tvStart).headerCities("历史"))
    }

    @Test
    fun backGoesToTheDesktop() {
        main.onBackPressed()
        // Back starts the home screen instead of finishing the activity.
        assertTrue(shadowOf(main).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
        assertFalse(main.isFinishing)
    }

    @Test
    fun helpOpensThePage() {
        main.findViewById<TextView>(R.id.tvTips).performClick()
        val web = opened(main, TipsActivity::class.java).findViewById<WebView>(R.id.web)
        // The tips page loads a fixed help address into its WebView.
        assertEquals(" https://kyfw.12306.cn/otn/gonggao/help.html", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun tappedDayIsTheSearchDate() {
        val today = Calendar.getInstance()
        val last = today.getActualMaximum(Calendar.DAY_OF_MONTH)
        // On the last day of a month only today can be chosen.
        val day = minOf(today.get(Calendar.DATE) + 1, last)
        val calendar = main.findViewById<CalenderView>(R.id.calendar)
        // The calendar finds its day cells while drawing, so it must be drawn before it is tapped.
        calendar.drawOnce()
        val first = (today.clone() as Calendar).apply { set(Calendar.DATE, 1) }.get(Calendar.DAY_OF_WEEK)
        // The cells before day 1 number first − 1 (Sunday is 1), so a month starting on a Saturday
        // puts day 12 in slot 6 + 11 = 17, which is column 3 of row 2.
        val slot = first + day - 2
        val cell = calendar.width / 7f
        val x = (slot % 7 + 0.5f) * cell
        // Row height is the view height over the number of rows; a Saturday start with 31 days
        // needs ceil(37 / 7) = 6 rows.
        val y = (slot / 7 + 0.5f) * calendar.height / Math.ceil((first - 1 + last) / 7.0).toFloat()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            calendar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
        }
        main.findViewById<TextView>(R.id.btnSearch).performClick()
        val e = EventBus.getDefault().getStickyEvent(FindTicketParamsEvent::class.java)
        // The date is unpadded year-month-day, as calendar2String writes it.
        assertEquals("${today.get(Calendar.YEAR)}-${today.get(Calendar.MONTH) + 1}-$day", e.date)
        // The route codes and names are still the defaults, since no city was picked.
        assertEquals(listOf("200", "2500", "北京", "上海"), listOf(e.startCode, e.endCode, e.startName, e.endName))
    }
}
