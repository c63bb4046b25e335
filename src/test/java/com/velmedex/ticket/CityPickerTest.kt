/*
 * Drives the city picker as a user would: pinyin and hanzi search, the side index bar, the
 * location header and the pick history. Each test opens activities from the intents the previous
 * one sent, and it waits with waitUntil because the picker loads its cities and location
 * asynchronously. The EventBus is replaced after each test, so one test's sticky events and
 * subscribers do not reach the next.
 */
package com.velmedex.ticket

import android.Manifest
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView
import com.velmedex.ticket.ui.act.CityActivity
import com.velmedex.ticket.ui.act.MainActivity
import com.velmedex.ticket.ui.act.SearchActivity
import com.velmedex.ticket.ui.widget.WaveSideBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/**
 * The tall h2000dp screen lets the lists lay out many rows at once, so row() can find cities
 * without scrolling.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class CityPickerTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun clear() = newEventBus()

    /**
     * Builds a fresh picker and waits until its three headers are in place.
     */
    private fun open() = Robolectric.buildActivity(CityActivity::class.java).setup().get().loaded()

    @Test
    fun searchListsMatchesAndPickClosesThePicker() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TextView>(R.id.tvStart).performClick()
        val city = opened(main, CityActivity::class.java)
        city.findViewById<TextView>(R.id.etSearch).performClick()
        val search = opened(city, SearchActivity::class.java)
        val field = search.findViewById<EditText>(R.id.etSearch)
        val rv = search.findViewById<RecyclerView>(R.id.rv)

        // Upper-case XI lists both 厦门 and 西安, whose pinyin starts with xi; an empty query empties
        // the list, and 西 alone leaves one row.
        field.setText("XI")
        waitUntil { rv.childCount == 2 }
        assertEquals(listOf("厦门", "西安"), rv.texts())
        field.setText("")
        waitUntil { rv.childCount == 0 }
        field.setText("西")
        waitUntil { rv.childCount == 1 }

        // Picking in the search list closes both the search page and the picker, and the main form
        // shows the city through the CityEvent it receives.
        rv.row("西安").performClick()
        assertEquals("西安", main.findViewById<TextView>(R.id.tvStart).text)
        assertTrue(search.isFinishing && city.isFinishing)
    }

    /**
     * This test uses the short h470dp screen, so the list has to scroll for a letter jump to show.
     */
    @Test
    @Config(qualifiers = "h470dp")
    fun indexBarJumpsToTheLetter() {
        val city = open()
        val rv = city.findViewById<RecyclerView>(R.id.rv)
        val lm = rv.layoutManager as LinearLayoutManager
        val bar = city.findViewById<WaveSideBar>(R.id.sideBar)
        fun touch(index: Int) {
            // The bar holds 27 letters, # then A to Z, and y aims at the middle of the given slot.
            val y = (index + 0.5f) * bar.height / 27
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5f, y, 0))
            }
        }
        // Slot 19 is S, the last letter of that string; the first visible row should then be the S
        // section's title.
        touch("#ABCDEFGHIJKLMNOPQRS".length - 1)
        waitUntil { (lm.findViewByPosition(lm.findFirstVisibleItemPosition()) as? TextView)?.text == "S" }
        // Slot 0 is #, which brings the list back to its top.
        touch(0)
        waitUntil { lm.findFirstVisibleItemPosition() == 0 }
    }

    /** The device's geocoder, which finds the city of any place. */
    @Implements(Geocoder::class)
    class CityGeocoder {
        /**
         * Every coordinate resolves to 广州市, yet the header is expected to show 广州.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, max: Int) =
            listOf(Address(Locale.CHINA).apply { locality = "广州市" })
    }

    @Test
    @Config(shadows = [CityGeocoder::class])
    fun locationHeaderShowsTheDeviceCity() {
        // Permission is granted but no provider is enabled, so the first attempt fails with the
        // toast.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val city = open()
        waitUntil { city.headerCities("定位") == listOf("定位失败") }
        assertEquals("定位失败，请打开gps和网络", ShadowToast.getTextOfLatestToast())

        val lm = app.getSystemService(LocationManager::class.java)
        // With the network provider on and a fix supplied, the retry can resolve a city through
        // the geocoder.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 23.13
            longitude = 113.26
        })
        // Tapping 定位失败 asks again.
        city.header("定位").findViewById<RecyclerView>(R.id.rv).row("定位失败").performClick()
        waitUntil { city.headerCities("定位") == listOf("广州") }
    }

    @Test
    fun historyKeepsSixNewestWithoutRepeats() {
        // Six stored cities, the most the history keeps.
        app.getSharedPreferences("search_his", 0).edit().putString("search_his",
            """[{"name":"南京","code":"1602","pinyin":"nanjing"},{"name":"武汉","code":"1402","pinyin":"wuhan"},
            {"name":"杭州","code":"3402","pinyin":"hangzhou"},{"name":"厦门","code":"414","pinyin":"xiamen"},
            {"name":"郑州","code":"1202","pinyin":"zhengzhou"},{"name":"沈阳","code":"1902","pinyin":"shenyang"}]""").commit()
        // 长沙 is new, and 杭州 is already stored.
        for (pick in listOf("长沙", "杭州")) {
            open().header("热门").findViewById<RecyclerView>(R.id.rv).row(pick).performClick()
        }
        // 长沙 goes to the front and pushes out 沈阳, the oldest; picking 杭州 again leaves the list as
        // it was.
        assertEquals(listOf("长沙", "南京", "武汉", "杭州", "厦门", "郑州"), open().headerCities("历史"))
        // Lets the app's bg- threads end so they do not run into the next test.
        waitForPoolsClosed()
    }
}
