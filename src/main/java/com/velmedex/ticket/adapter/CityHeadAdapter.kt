/*
 * List adapter that writes each CityData item's name into tvHeadItem of the item_city_head row.
 */
package com.velmedex.ticket.adapter

import com.velmedex.ticket.R
import com.velmedex.ticket.domain.CityData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CityHeadAdapter : BaseQuickAdapter<CityData, BaseViewHolder>(R.layout.item_city_head) {
    override fun convert(helper: BaseViewHolder?, item: CityData?) {
        helper?.setText(R.id.tvHeadItem, item?.name)
    }
}
