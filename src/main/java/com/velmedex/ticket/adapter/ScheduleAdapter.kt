/*
 * Binds one train-schedule row per ListBeanX. Each row shows departure and arrival times,
 * stations, train number and duration. It also shows the lowest seat price followed by 起, a
 * day-offset badge, and up to four seat-availability labels taken in order from the prices list.
 */
package com.velmedex.ticket.adapter

import com.velmedex.ticket.R
import com.velmedex.ticket.domain.TicketBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ScheduleAdapter : BaseQuickAdapter<TicketBean.ListBeanX, BaseViewHolder>(R.layout.item_schedule) {
    override fun convert(helper: BaseViewHolder?, item: TicketBean.ListBeanX?) {
        helper ?: return
        item?.also {
            helper.setText(R.id.tvStartTime, it.departDepartTime)
            helper.setText(R.id.tvEndTime, it.destArriveTime)
            helper.setText(R.id.tvStart, it.departStationName)
            helper.setText(R.id.tvEnd, it.destStationName)
            helper.setText(R.id.tvPrice, getMinPrice(it.prices).toString() + "起")
            helper.setText(R.id.tvTrainNum, it.trainNum)
            helper.setText(R.id.tvDuration, it.durationStr)
            // Shows durationDay minus one as a badge only when that is positive. A durationDay of
            // 1 gives an empty badge; 3 gives "+2".
            helper.setText(R.id.tvPlus, if (it.durationDay - 1 > 0) {
                "+" + (it.durationDay-1)
            } else "")
            // Recycled rows keep their earlier text, so all four labels are cleared first. A train
            // with two price entries leaves tvSeat3 and tvSeat4 blank, and entries past the fourth
            // are not shown.
            helper.setText(R.id.tvSeat1, "")
            helper.setText(R.id.tvSeat2, "")
            helper.setText(R.id.tvSeat3, "")
            helper.setText(R.id.tvSeat4, "")
            it.prices.forEachIndexed { index, pricesBean ->
                when (index) {
                    0 -> helper.setText(R.id.tvSeat1, seatInfo(pricesBean))
                    1 -> helper.setText(R.id.tvSeat2, seatInfo(pricesBean))
                    2 -> helper.setText(R.id.tvSeat3, seatInfo(pricesBean))
                    3 -> helper.setText(R.id.tvSeat4, seatInfo(pricesBean))
                }
            }
        }
    }

    /**
     * A non-empty seatStatus takes priority over the count. Otherwise a negative leftNumber reads
     * 未开售, and any other count, including 0, is shown as that number: leftNumber 5 gives
     * "<seatName>: 5张".
     */
    private fun seatInfo(p: TicketBean.ListBeanX.PricesBean): String {
        return if (p.seatStatus.isNullOrEmpty())
            if (p.leftNumber<0)"${p.seatName}: 未开售"
            else "${p.seatName}: ${p.leftNumber}张"
        else "${p.seatName}: ${p.seatStatus}"
    }

    private fun getMinPrice(prices: MutableList<TicketBean.ListBeanX.PricesBean>) = prices.minByOrNull{ it.price }?.price

}
