/*
 * Shows a searchable list of cities loaded from the bundled city.json asset and sorted by pinyin.
 * Each edit to etSearch filters that list by city name, or by pinyin ignoring case, and pushes the
 * matches into the RecyclerView adapter. Tapping a match posts a CityEvent carrying the is_start
 * flag and the chosen city, then a FinishEvent, and closes the screen. initCityData must run
 * before the text watcher is attached so that filtering starts from the full list.
 */
package com.velmedex.ticket.ui.act

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent

import com.velmedex.ticket.R
import com.velmedex.ticket.adapter.SearchAdapter
import com.velmedex.ticket.domain.CityData
import com.velmedex.ticket.event.CityEvent
import com.velmedex.ticket.event.FinishEvent
import com.velmedex.ticket.ui.base.BaseActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

import kotlinx.android.synthetic.main.activity_search.*
import org.greenrobot.eventbus.EventBus

class SearchActivity : BaseActivity(), TextWatcher {

    /**
     * Full city list in pinyin order, filled once in initCityData and never changed afterwards.
     */
    private val cityDatas = mutableListOf<CityData>()
    private var mAdapter: SearchAdapter? = null
    /**
     * Current matches; cleared and refilled on every text change, then handed to the adapter.
     */
    private val searchDatas = mutableListOf<CityData>()
    /**
     * Read from the intent extra "is_start", defaulting to true, and sent back unchanged in
     * CityEvent.
     */
    private var isStart = true

    override fun getLayoutRes(): Int {
        return R.layout.activity_search
    }

    override fun init(savedInstanceState: Bundle?) {
        btnBack.setOnClickListener {
            finish()
            overridePendingTransition(0, 0)
        }

        isStart = intent.getBooleanExtra("is_start", true)
        // If the asset cannot be read, cityDatas stays empty and every search shows no results.
        initCityData()

        initRv()
        etSearch.addTextChangedListener(this)


    }

    private fun initRv() {
        rv.layoutManager = LinearLayoutManager(this)
        mAdapter = SearchAdapter()
        rv.adapter = mAdapter

        // i indexes the adapter's current data, which is the list last passed to replaceData.
        mAdapter?.setOnItemClickListener { _, _, i ->
            val data = mAdapter?.data

            if (data != null) {
                finish()
                EventBus.getDefault().post(CityEvent(isStart, data[i]))
                EventBus.getDefault().post(FinishEvent())
            }
        }

    }

    private fun initCityData() {
        try {
            val sb = StringBuilder()
            BufferedReader(InputStreamReader(this.assets.open("city.json"))).use { br ->
                var str = br.readLine()
                while (str != null) {
                    sb.append(str)
                    str = br.readLine()
                }
            }
            // The null check guards against Gson returning null, for example when the asset is
            // empty.
            val list: List<CityData>? =
                    Gson().fromJson<MutableList<CityData>>(sb.toString(), object :
                        TypeToken<List<CityData>>() {}.type)

            if (list != null) {
                // filter keeps this order, so search results also appear in pinyin order.
                cityDatas.addAll(list.sortedBy {
                    it.pinyin
                })
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes the screen with no exit animation, matching btnBack, and the key is still
        // passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            overridePendingTransition(0, 0)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun afterTextChanged(s: Editable?) {
        searchDatas.clear()
        // Empty text leaves searchDatas empty and clears the list. Typing "BEI" matches a pinyin
        // of "beijing" because that check ignores case, but the name check is case-sensitive.
        if (s != null && s.isNotEmpty()) {
            val str = s.toString()
            var list = cityDatas.filter {
                it.name.contains(str) || it.pinyin.contains(str, true)
            }

            list.forEach {
                searchDatas.add(it)
            }

        }
        mAdapter?.replaceData(searchDatas)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
