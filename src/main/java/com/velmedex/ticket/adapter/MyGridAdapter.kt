/*
 * Grid of filter options that shows each option's name and marks its text view selected when the
 * option's id is in sels.
 */
package com.velmedex.ticket.adapter

import android.widget.TextView

import com.velmedex.ticket.R
import com.velmedex.ticket.domain.TicketBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MyGridAdapter : BaseQuickAdapter<TicketBean.FilterBeanX.FilterBean.ProsBean, BaseViewHolder>(R.layout.item_grid) {

    /**
     * Ids of the chosen options. Assigning a new list redraws every row, but changing the current
     * list in place redraws nothing until the adapter is notified.
     */
    var sels: MutableList<String> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder?, item: TicketBean.FilterBeanX.FilterBean.ProsBean?) {
        val view = helper?.getView<TextView>(R.id.tvItem) ?: return
        item?.also {
            view.text = it.name
            view.isSelected = sels.contains(it.id)
        }
    }
}
