/*
 * Inflates a titled three-column grid of cities into this layout and reports a tapped city to an
 * optional listener. Setting headTitle or itemList pushes the value straight into the title text
 * or the adapter, so either can be assigned at any time after construction.
 */
package com.velmedex.ticket.ui.widget

import android.content.Context
import android.graphics.Rect
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.velmedex.ticket.R
import com.velmedex.ticket.adapter.CityHeadAdapter
import com.velmedex.ticket.domain.CityData
import com.velmedex.ticket.utils.DensityUtil
import kotlinx.android.synthetic.main.city_head.view.*

/**
 * 城市列表头部 以三列网格展示城市
 */
class HeaderView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    ConstraintLayout(context, attributeSet) {

    // Receives the city at the tapped position; taps are dropped while it is null.
    var l: CityClickListener? = null
    private var mAdapter: CityHeadAdapter? = null
    var headTitle:String = ""
        set(value) {
            field = value
            tvHead.text = value
        }

    var itemList: List<CityData> = mutableListOf()
        set(value) {
            field = value
            mAdapter?.replaceData(value)
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.city_head, this, true)
        rv.layoutManager = GridLayoutManager(context, 3)
        // Outer cells get the full gap and inner edges get half, so two neighbours add up to one
        // gap; at density 3, 16dp gives 48.5 from dip2px, truncated to 48, so column 0 gets left
        // 48 and right 24.
        rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            val gap = DensityUtil.dip2px(16f).toInt()
            override fun getItemOffsets(
                outRect: Rect?,
                view: View?,
                parent: RecyclerView?,
                state: RecyclerView.State?
            ) {
                val position = parent?.getChildLayoutPosition(view) ?: return
                outRect?.left = gap
                outRect?.right = gap
                when (position % 3) {
                    0 -> {
                        outRect?.right = gap / 2
                    }
                    1 -> {
                        outRect?.left = gap / 2
                        outRect?.right = gap / 2
                    }
                    2 -> {
                        outRect?.left = gap / 2
                    }
                }

            }
        })
        mAdapter = CityHeadAdapter()
        rv.adapter = mAdapter
        // The index is a position in the adapter's current data, so it follows whatever list
        // itemList last supplied.
        mAdapter?.setOnItemClickListener { _, _, i ->
            l?.onCityClick(mAdapter!!.data[i])
        }
    }

    interface CityClickListener {
        fun onCityClick(c: CityData)
    }
}
