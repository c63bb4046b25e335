/*
 * Binds one seat-class cell per price entry, showing the seat name, an availability label and the
 * price. When seatStatus is present it sets the label's text, with 票 appended, and a dark-grey
 * colour. Otherwise leftNumber decides: no tickets shows in pale grey, a positive count in orange.
 */
package com.velmedex.ticket.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.TextView

import com.velmedex.ticket.R
import com.velmedex.ticket.domain.TicketBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SeatAdapter : BaseQuickAdapter<TicketBean.ListBeanX.PricesBean, BaseViewHolder>(R.layout.train_sit_status) {

    /**
     * Pale grey means no tickets, dark grey is used for a status text, and orange marks a positive
     * remaining count.
     */
    private val noColor = Color.parseColor("#C0C5D8")
    private val hasColor = Color.parseColor("#696D7E")
    private val color = Color.parseColor("#FF5013")

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: TicketBean.ListBeanX.PricesBean?) {
        item ?: return
        helper?.also { h ->
            h.setText(R.id.tvSeat1, item.seatName)
            val tvSeat = h.getView<TextView>(R.id.tvSeatStatus1)
            if (item.seatStatus.isNullOrEmpty()) {
                // None left, or not yet on sale (below 0), shows "无票" in pale grey; any other count
                // shows in orange.
                if (item.leftNumber <= 0) {
                    tvSeat.text = "无票"
                    tvSeat.setTextColor(noColor)
                } else {
                    tvSeat.text = "${item.leftNumber}张"
                    tvSeat.setTextColor(color)
                }
            } else {
                // A seatStatus of "X" is shown as "X票".
                tvSeat.text ="${item.seatStatus}票"
                tvSeat.setTextColor(hasColor)
            }


            // The price is written as its plain string form, with no currency sign added here.
            h.setText(R.id.tvSeatPrice1, item.price.toString())
        }
    }
}
