package com.velmedex.ticket

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velmedex.ticket.ui.act.CityActivity
import com.velmedex.ticket.ui.widget.HeaderView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Lets the main looper and the app's background threads run until [done] holds. */
fun waitUntil(done: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        Thread.sleep(10)
    }
    fail("condition not reached")
}

/** Waits until every "bg" pool that the app made has been closed and its threads have ended. */
fun waitForPoolsClosed() = waitUntil { Thread.getAllStackTraces().keys.none { it.name.startsWith("bg-") } }

/** A new default EventBus, as a new process has: the last test's activities and sticky events are gone. */
fun newEventBus() = EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)

/** Starts the activity that [from] opened, from the intent that it sent. */
fun <T : Activity> opened(from: Activity, cls: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(cls.name, intent.component!!.className)
    return Robolectric.buildActivity(cls, intent).setup().get()
}

fun <T : View> View.all(cls: Class<T>): List<T> =
    (if (cls.isInstance(this)) listOf(cls.cast(this)) else listOf()) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(cls) } } ?: listOf())

/** Waits until the city picker has loaded its cities and added its three headers. */
fun CityActivity.loaded() = apply { waitUntil { window.decorView.all(HeaderView::class.java).size == 3 } }

/** The city picker's header (定位, 历史 or 热门) with this title, once the picker has loaded. */
fun CityActivity.header(title: String): HeaderView = window.decorView.all(HeaderView::class.java).first { it.headTitle == title }

fun CityActivity.headerCities(title: String): List<String> = header(title).itemList.map { it.name }

/** Draws the view as the screen would (the calendar finds its day cells while drawing). */
fun View.drawOnce() = draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)))

/** The shown row of this list whose own text is [text]. */
fun RecyclerView.row(text: String): View =
    (0 until childCount).map { getChildAt(it) }.first { (it as? TextView)?.text == text }

fun RecyclerView.texts(): List<String> = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }

fun View.textOf(id: Int): String = findViewById<TextView>(id).text.toString()
