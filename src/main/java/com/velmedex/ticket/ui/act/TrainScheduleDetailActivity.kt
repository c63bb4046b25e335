/*
 * Shows one train ticket's details and can share a screenshot of them. In init, the click
 * listeners and the seat list are set up before the activity registers with EventBus. The pending
 * sticky event is then delivered, and its handler fills the text views and hands the prices to
 * SeatAdapter. Sharing runs through a storage permission request, a window capture on the UI
 * thread, a PNG write on a background pool, and an ACTION_SEND intent started back on the UI
 * thread.
 */
package com.velmedex.ticket.ui.act

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.FileProvider
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.velmedex.ticket.adapter.SeatAdapter
import com.velmedex.ticket.domain.TicketBean
import com.velmedex.ticket.event.TrainScheduleDetailEvent
import com.velmedex.ticket.ui.base.BaseActivity
import com.velmedex.ticket.utils.logE
import com.velmedex.ticket.utils.showToast
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.velmedex.ticket.R

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.newFixedThreadPoolContext
import kotlinx.coroutines.experimental.android.UI

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TrainScheduleDetailActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        // v is nullable, so a null view or any other id matches no branch and the click is
        // ignored.
        when (v?.id) {
            R.id.btnBack -> finish()
            R.id.btnShare -> checkPer()
            R.id.btnTime -> startActivity(Intent(this, TrainTimeActivity::class.java))
        }
    }

    /**
     * 检查权限
     */
    private fun checkPer() {
        // share runs only when every requested storage permission is granted; a partial grant does
        // nothing.
        XXPermissions.with(this)
            .permission(Permission.Group.STORAGE)
            .request(object : OnPermission {
                override fun hasPermission(granted: MutableList<String>?, isAll: Boolean) {
                    if (isAll) share()
                }

                override fun noPermission(denied: MutableList<String>?, quick: Boolean) {
                    // Only when quick is true does the user get a toast and the app's permission
                    // settings; otherwise the denial passes silently.
                    if (quick) {
                        showToast(this@TrainScheduleDetailActivity, "请打开存储权限")
                        XXPermissions.gotoPermissionSettings(this@TrainScheduleDetailActivity)
                    }
                }
            })

    }

    /**
     * 分享
     */
    private fun share() {
        // The loading indicator is dismissed in buildSendFile on success and in each failure
        // branch below.
        showLoading()
        // The capture reads the views, so it runs here on the UI thread. The PNG write runs on the
        // "bg" pool, which is closed when it is done; every UI step is posted back with launch(UI).
        val bitmap = screenShot()
        val bg = newFixedThreadPoolContext(2, "bg")
        launch(bg) {
            if (bitmap != null) {
                try {
                    val file = savePic(bitmap)
                    // The intent is built and started here, after the file is written, because
                    // startActivity must run on the main thread.
                    launch(UI) {
                        val intent = buildSendFile(file)
                        startActivity(intent)
                    }
                } catch (e: Exception) {
                    logE("$e")
                    launch(UI) {
                        disLoading()
                        showToast(this@TrainScheduleDetailActivity, "保存失败请检查权限")
                    }
                }
            } else launch(UI) {
                disLoading()
                showToast(this@TrainScheduleDetailActivity, "截屏失败")
            }
        }.invokeOnCompletion { bg.close() }
    }

    /**
     * The stream is closed in finally even if compress throws, and any open or write failure
     * propagates to the catch in share. A failed mkdirs is not checked, so it surfaces as the
     * FileOutputStream exception.
     */
    internal fun savePic(bitmap: Bitmap): File {
        val sdb = Environment.getExternalStorageDirectory()
        val dir = File(sdb.path + "/GDTDOWNLOAD")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // The name is fixed, so each share overwrites the previous screenshot.
        val path = dir.path + File.separator + "train_screenshot.png"
        val f = File(path)
        val out = FileOutputStream(f)
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
        } finally {
            out.close()
        }
        return f
    }


    /**
     * Copies the decor view's drawing cache into a new bitmap of the view's measured width and
     * height, then turns the cache off and frees it before returning the copy.
     */
    internal fun screenShot(): Bitmap? {
        val dView = window.decorView
        dView.isDrawingCacheEnabled = true
        dView.buildDrawingCache()

        // The drawing cache is null when it can't be built; the screenshot is null then too.
        val bitmap = dView.drawingCache?.let { Bitmap.createBitmap(
            it, 0, 0,
            dView.measuredWidth, dView.measuredHeight) }
        dView.isDrawingCacheEnabled = false
        dView.destroyDrawingCache()
        return bitmap
    }

    /**
     * Also dismisses the loading indicator, so it must be called on the UI thread; the intent it
     * returns is started as is, with no chooser around it.
     */
    internal fun buildSendFile(file: File): Intent {
        disLoading()
        // FileProvider turns the file into a content URI under this authority, and throws if no
        // provider with that authority covers the file's path.
        val imgUri = FileProvider.getUriForFile(this, "com.special.offer.booking.fileProvider", file)

        //构建intent
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, imgUri)
        return intent
    }

    /**
     * Null until setupRv runs in init; the safe call in showData would skip the prices while it is
     * null.
     */
    private var mAdapter: SeatAdapter? = null

    /**
     * Because the event is sticky, one posted before this activity registers is still delivered on
     * register. Removing it keeps a later registration from showing the same ticket again, and
     * MAIN mode is needed because the handler writes to views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onTrainScheduleDetailEvent(e: TrainScheduleDetailEvent) {
        EventBus.getDefault().removeStickyEvent(e)
        showData(e.ticket)
    }

    @SuppressLint("SetTextI18n")
    private fun showData(ticket: TicketBean.ListBeanX) {
        findViewById<TextView>(R.id.tvTrainNum).text = ticket.trainNum
        findViewById<TextView>(R.id.tvStart).text = ticket.departStationName
        findViewById<TextView>(R.id.tvEnd).text = ticket.destStationName
        findViewById<TextView>(R.id.tvStartDate).text = ticket.departDepartTime
        findViewById<TextView>(R.id.tvEndDate).text = ticket.destArriveTime
        findViewById<TextView>(R.id.tvDuaration).text = ticket.durationStr
        mAdapter?.replaceData(ticket.prices)

        // tvplus shows the days beyond the first: durationDay 3 gives "+2", while 1 or less leaves
        // the text as laid out.
        if (ticket.durationDay - 1 > 0) {
            findViewById<TextView>(R.id.tvplus).text = "+${ticket.durationDay - 1}"
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.btnBack).setOnClickListener(this)
        findViewById<View>(R.id.btnShare).setOnClickListener(this)
        findViewById<View>(R.id.btnTime).setOnClickListener(this)
        // setupRv must come before register, because registering delivers a pending sticky event
        // at once and showData needs mAdapter to list the prices.
        setupRv()
        EventBus.getDefault().register(this)
    }

    private fun setupRv() {
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this@TrainScheduleDetailActivity)
        mAdapter = SeatAdapter()
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    override fun getLayoutRes(): Int {
        return R.layout.activity_train_schedule_detail
    }
}
