/*
 * Shows a titled three-column grid of filter options and toggles tapped option ids in and out of a
 * selection list shared with the adapter. setData fills the title and options, taps update selList
 * in place, and reset empties it.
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
import com.velmedex.ticket.adapter.MyGridAdapter
import com.velmedex.ticket.domain.TicketBean
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.condition.view.*

//填充到界面上的网格布局
class MyGridView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    ConstraintLayout(context, attributeSet), BaseQuickAdapter.OnItemClickListener {

    private var mAdapter: MyGridAdapter? = null
    // The setter copies into the existing list instead of replacing it, so the adapter keeps
    // pointing at the same object.
    var selList = mutableListOf<String>()
        set(value) {
            field.clear()
            field.addAll(value)
            mAdapter?.sels = field
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.condition, this, true)
        setupRv()
    }

    private fun setupRv() {
        rvCondition.layoutManager = GridLayoutManager(context, 3)
        // Column 0 gets no left inset and column 2 no right inset, leaving 10px on every other
        // side, so the gaps between cells total 20px.
        rvCondition.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect?,
                view: View?,
                parent: RecyclerView?,
                state: RecyclerView.State?
            ) {
                val i = parent?.getChildAdapterPosition(view) ?: 0
                outRect?.left = 10
                outRect?.right = 10
                when (i % 3) {
                    0 -> outRect?.left = 0
                    2 -> outRect?.right = 0
                }
            }
        })
        mAdapter = MyGridAdapter()
        // The adapter toggles this same list, so taps show in selList.
        mAdapter?.sels = selList
        rvCondition.adapter = mAdapter
        mAdapter?.setOnItemClickListener(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

        mAdapter?.let { gridAdapter ->
            val data = gridAdapter.data
            val sels = gridAdapter.sels
            // Selection is keyed by the option's id, so options that share an id toggle together.
            val bean = data[position]
            when {
                sels.contains(bean.id) -> sels.remove(bean.id)
                else -> sels.add(bean.id)
            }
            // Redraws every cell because the selected state of the tapped item changed.
            gridAdapter.notifyDataSetChanged()
        }
    }

    fun setData(condition: String, datas: Collection<TicketBean.FilterBeanX.FilterBean.ProsBean>) {
        tvCondition.text = condition
        mAdapter?.replaceData(datas)
    }

    // Passes an empty list through the setter, which clears the shared list.
    fun reset() {
        selList = mutableListOf()
    }
}
