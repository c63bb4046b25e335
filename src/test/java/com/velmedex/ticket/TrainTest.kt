/*
 * Checks the train search and detail screens against a ticket server run as a separate Java
 * process. The process starts before the first test, is shared by all tests through the companion
 * object and is destroyed after the class; a test that kills it sets it to null, so the next test
 * starts a new one. Searches go through the main form's button and wait with waitUntil, since
 * answers arrive asynchronously; the detail, timetable and share tests reach their screens from
 * the list rows.
 */
package com.velmedex.ticket

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.support.v7.widget.RecyclerView
import android.view.View
import com.velmedex.ticket.domain.CityData
import com.velmedex.ticket.event.CityEvent
import com.velmedex.ticket.ui.act.MainActivity
import com.velmedex.ticket.ui.act.TrainScheduleDetailActivity
import com.velmedex.ticket.ui.act.TrainTimeActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** Runs against the ticket server stand-in, started on the port that ticket_url names. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class TrainTest {
    private val app = RuntimeEnvironment.getApplication()
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val trains = main.findViewById<RecyclerView>(R.id.rv)

    companion object {
        // Kept in the companion because JUnit builds a new instance for each test.
        private var server: Process? = null

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server?.destroy()
        }
    }

    @Before
    fun startServer() {
        if (server != null) return
        // The java launcher of the JDK running the tests.
        val java = File(System.getProperty("java.home"), "bin/java").path
        // The server listens on the port taken from the ticket_url string that the app itself
        // uses.
        val port = URL(app.getString(R.string.ticket_url)).port
        // java runs the single source file directly; error output is merged into the stream read
        // below.
        server = ProcessBuilder(java, "stubs/ticket-server/TicketServer.java", "$port").redirectErrorStream(true).start()
        // Blocks until the server writes its first line of output, before any test searches.
        server!!.inputStream.bufferedReader().readLine()
    }

    @After
    fun clear() = newEventBus()

    private fun search(count: Int) {
        main.findViewById<View>(R.id.btnSearch).performClick()
        // Both counts must match: the adapter has the data, and the rows are laid out for reading.
        waitUntil { trains.adapter!!.itemCount == count && trains.childCount == count }
    }

    private fun detail(row: Int): TrainScheduleDetailActivity {
        // The default 北京 to 上海 search returns three trains.
        search(3)
        trains.getChildAt(row).performClick()
        return opened(main, TrainScheduleDetailActivity::class.java)
    }

    @Test
    fun searchListsTheRoutesTrains() {
        search(3)
        val seats = listOf(R.id.tvSeat1, R.id.tvSeat2, R.id.tvSeat3, R.id.tvSeat4)
        val g1 = trains.getChildAt(0)
        // G1 arrives the same day, so tvPlus is empty; tvPrice shows a price followed by 起.
        assertEquals(listOf("G1", "北京南", "上海虹桥", "09:00", "13:28", "553起", ""),
            listOf(R.id.tvTrainNum, R.id.tvStart, R.id.tvEnd, R.id.tvStartTime, R.id.tvEndTime, R.id.tvPrice, R.id.tvPlus).map(g1::textOf))
        // A seat with none left still shows 0张; the fourth slot is empty because G1 lists three
        // seats.
        assertEquals(listOf("商务座: 5张", "一等座: 0张", "二等座: 21张", ""), seats.map(g1::textOf))
        // A status, here 候补, replaces the count.
        assertEquals(listOf("二等座: 候补", ""), seats.take(2).map(trains.getChildAt(1)::textOf))
        val d321 = trains.getChildAt(2)
        // D321 arrives the next day, since 21:20 plus 10 h 03 min is 07:23, so it shows +1.
        assertEquals(listOf("309起", "+1"), listOf(R.id.tvPrice, R.id.tvPlus).map(d321::textOf))
        assertEquals("硬卧: 未开售", d321.textOf(R.id.tvSeat2))

        // Changing the end city to 深圳 gives a route with no trains, so the list empties.
        EventBus.getDefault().post(CityEvent(false, CityData("深圳", "619", "shenzhen")))
        search(0)
    }

    @Test
    fun unreachableServerShowsAToast() {
        // waitFor makes sure the process has ended before searching; null makes the next test
        // start a new server.
        server!!.destroy()
        server!!.waitFor()
        server = null
        main.findViewById<View>(R.id.btnSearch).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "查询失败，请检查网络" }
    }

    @Test
    fun tappedTrainShowsItsDetail() {
        val detail = detail(2).window.decorView
        assertEquals(listOf("D321", "北京", "上海", "21:20", "07:23", "10小时03分", "+1"),
            listOf(R.id.tvTrainNum, R.id.tvStart, R.id.tvEnd, R.id.tvStartDate, R.id.tvEndDate, R.id.tvDuaration, R.id.tvplus)
                .map(detail::textOf))
        val seats = detail.findViewById<RecyclerView>(R.id.rv)
        waitUntil { seats.childCount == 4 }
        // A status such as 无票 replaces the count; prices show as 615.5 or 309, without padding to
        // two decimals.
        assertEquals(listOf("软卧 3张 615.5", "硬卧 无票 409.5", "二等座 12张 309", "无座 8张 309"), (0 until 4).map { i ->
            listOf(R.id.tvSeat1, R.id.tvSeatStatus1, R.id.tvSeatPrice1).joinToString(" ") { seats.getChildAt(i).textOf(it) }
        })
    }

    @Test
    fun shareSavesTheScreenAndSendsIt() {
        // The storage permission lets the share step write the screenshot file.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val detail = detail(0)
        detail.findViewById<View>(R.id.btnShare).performClick()
        var sent: Intent? = null
        waitUntil { shadowOf(detail).nextStartedActivity?.also { sent = it } != null }
        assertEquals(Intent.ACTION_SEND, sent!!.action)
        val uri = sent!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared file goes out through the app's FileProvider authority.
        assertEquals("content://com.special.offer.booking.fileProvider", "${uri.scheme}://${uri.authority}")
        val png = File(Environment.getExternalStorageDirectory(), "GDTDOWNLOAD/train_screenshot.png").readBytes()
        // A PNG file starts with one byte followed by the letters PNG.
        assertEquals("PNG", String(png, 1, 3))
        // Lets the app's bg- threads end before the next test.
        waitForPoolsClosed()
    }

    @Test
    fun failedScreenshotShowsAToast() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val detail = detail(0)
        // The test expects a view that will not cache its drawing to make the screenshot fail.
        detail.window.decorView.setWillNotCacheDrawing(true)
        detail.findViewById<View>(R.id.btnShare).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "截屏失败" }
    }

    @Test
    fun permanentlyDeniedStorageOpensSettings() {
        val detail = detail(0)
        detail.findViewById<View>(R.id.btnShare).performClick()
        val request = shadowOf(detail).lastRequestedPermission
        // Denies every requested permission; the toast and the app's settings page should follow.
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals("请打开存储权限", ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(detail).nextStartedActivity.action)
    }

    @Test
    fun timetableShowsItsRowsAndCloses() {
        val detail = detail(0)
        detail.findViewById<View>(R.id.btnTime).performClick()
        val time = opened(detail, TrainTimeActivity::class.java)
        // G1's timetable has 21 rows.
        assertEquals(21, time.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
        time.findViewById<View>(R.id.btnClose).performClick()
        assertTrue(time.isFinishing)
    }
}
