/*
 * Lists trains for a searched route by taking the search parameters from a sticky event, querying
 * the ticket server on a background pool and filling the adapter on the main thread. Tapping a row
 * posts that train as a sticky event and opens the detail screen.
 */
package com.velmedex.ticket.ui.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.velmedex.ticket.R
import com.velmedex.ticket.adapter.ScheduleAdapter
import com.velmedex.ticket.ui.act.TrainScheduleDetailActivity
import com.velmedex.ticket.domain.TicketBean
import com.velmedex.ticket.event.FindTicketParamsEvent
import com.velmedex.ticket.event.TrainScheduleDetailEvent
import com.velmedex.ticket.ui.base.BaseFragment
import com.velmedex.ticket.utils.showToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.newFixedThreadPoolContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TrainFragment : BaseFragment(){
    private var mAdapter: ScheduleAdapter? = null
    override fun init() {
        setupRv()
        // Registering runs after setupRv because a sticky event may be delivered during register,
        // and the handler needs mAdapter to exist.
        EventBus.getDefault().register(this)
    }

    /**
     * Asks the ticket server for the searched route off the main thread and lists its trains.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFindTicketParamsEvent(e: FindTicketParamsEvent) {
        val url = getString(R.string.ticket_url)
        // Each search creates its own two-thread pool, which is closed when the coroutine
        // completes.
        val bg = newFixedThreadPoolContext(2, "bg")
        launch(bg) {
            try {
                // Every value is URL-encoded as UTF-8 and the pairs are joined with & into the
                // query string.
                val query = mapOf("date" to e.date, "startCode" to e.startCode, "endCode" to e.endCode,
                    "startName" to e.startName, "endName" to e.endName)
                    .map { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }.joinToString("&")
                // Performs a blocking GET and parses the whole body into a TicketBean.
                val ticket = Gson().fromJson(URL("$url?$query").readText(), TicketBean::class.java)
                // Adapter changes and toasts are posted back to the UI context because views may
                // only be touched on the main thread.
                launch(UI) { mAdapter?.replaceData(ticket.list) }
            } catch (ex: Exception) {
                launch(UI) { activity?.let { showToast(it, "查询失败，请检查网络") } }
            }
        }.invokeOnCompletion { bg.close() }
    }

    override fun onDestroyView() {
        // Unregisters here to match the register in init, so no events reach a destroyed view.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    private fun setupRv() {
        view!!.findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(this@TrainFragment.context)
            mAdapter = ScheduleAdapter()
            adapter = mAdapter
        }
        // The tapped train is posted as a sticky event for the detail screen that opens.
        mAdapter?.setOnItemClickListener { _, _, position ->
            EventBus.getDefault().postSticky(TrainScheduleDetailEvent(mAdapter!!.data[position]))
            startActivity(Intent(context,TrainScheduleDetailActivity::class.java))
        }
        mAdapter?.openLoadAnimation(BaseQuickAdapter.SCALEIN)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_train
    }

}
