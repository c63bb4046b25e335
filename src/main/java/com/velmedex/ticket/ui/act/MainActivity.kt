/*
 * Keeps the current route and travel date and turns them into a search. The city fields open
 * CityActivity, whose choice comes back as a CityEvent on EventBus, and calendar taps replace the
 * date through onDayClicked. The search button posts a sticky FindTicketParamsEvent, which
 * EventBus keeps so a subscriber that registers later still receives the last search. The activity
 * registers with EventBus in init and unregisters in onDestroy, so CityEvents only arrive while it
 * exists.
 */
package com.velmedex.ticket.ui.act

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.velmedex.ticket.R
import com.velmedex.ticket.adapter.MainAdapter
import com.velmedex.ticket.domain.CityData
import com.velmedex.ticket.domain.Route
import com.velmedex.ticket.event.CityEvent
import com.velmedex.ticket.event.FindTicketParamsEvent
import com.velmedex.ticket.ui.base.BaseActivity
import com.velmedex.ticket.ui.fragment.TrainFragment
import com.velmedex.ticket.ui.widget.CalenderView
import com.velmedex.ticket.utils.calendar2String
import com.velmedex.ticket.utils.showDesk
import com.velmedex.ticket.utils.startAct

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The route form: start and end city, travel date and search, with the train list below.
 */
class MainActivity : BaseActivity(), View.OnClickListener, CalenderView.DayClickListener {

    /**
     * Default route; onCityEvent swaps its ends in place, and its names and codes go into every
     * search, e.g. codes 200 and 2500 until a city is picked.
     */
    private val route = Route(CityData("北京", "200", "beijing"), CityData("上海", "2500", "shanghai"))
    /**
     * Today in calendar2String's form, such as 2026-3-5 without zero padding, until a day is
     * tapped.
     */
    private var date = calendar2String(Calendar.getInstance())

    override fun getLayoutRes(): Int {
        return R.layout.activity_main
    }

    override fun init(savedInstanceState: Bundle?) {
        showRoute()
        // Selectable from today to the last day of the current month, with today preselected.
        val today = Calendar.getInstance()
        // On the 28th of a 30-day month the valid days are 28..30; date is passed so that the same
        // day shows as chosen.
        calendar.setCalendarAndValidRang(today, today.get(Calendar.DATE)..today.getActualMaximum(Calendar.DAY_OF_MONTH), this, date)
        tvStart.setOnClickListener(this)
        tvEnd.setOnClickListener(this)
        btnSearch.setOnClickListener(this)
        tvTips.setOnClickListener(this)
        // One page, TrainFragment, titled 火车票.
        vp.adapter = MainAdapter(supportFragmentManager, arrayListOf<Fragment>(TrainFragment()), arrayListOf("火车票"))
        // Registered last, after the views exist, because onCityEvent writes to tvStart and tvEnd.
        EventBus.getDefault().register(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // is_start is true only for tvStart; the picked city comes back as a CityEvent whose
            // isStart chooses which end to replace.
            R.id.tvStart, R.id.tvEnd ->
                startActivity(Intent(this, CityActivity::class.java).putExtra("is_start", v.id == R.id.tvStart))
            // Sticky, so the latest parameters stay on the bus after posting; each tap replaces
            // them.
            R.id.btnSearch -> EventBus.getDefault().postSticky(
                FindTicketParamsEvent(date, route.start.code, route.end.code, route.start.name, route.end.name))
            R.id.tvTips -> startAct(TipsActivity::class.java)
        }
    }

    override fun onDayClicked(v: View?, date: String?) {
        // A null date leaves the last chosen day in place.
        if (date != null) this.date = date
    }

    /**
     * MAIN thread mode because the handler updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCityEvent(e: CityEvent) {
        if (e.isStart) route.start = e.city else route.end = e.city
        showRoute()
    }

    private fun showRoute() {
        tvStart.text = route.start.name
        tvEnd.text = route.end.name
    }

    // Back puts the app to the desktop instead of ending it.
    override fun onBackPressed() {
        showDesk()
    }

    override fun onDestroy() {
        // Paired with the register call in init; without it the bus would keep a reference to the
        // destroyed activity and call it on later CityEvents.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
