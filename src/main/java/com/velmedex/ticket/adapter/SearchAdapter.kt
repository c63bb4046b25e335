/*
 * Flat search-result list that reuses the item_section layout and writes each CityData name into
 * tvItem, as CitySectionAdapter does for section rows.
 */
package com.velmedex.ticket.adapter

import com.velmedex.ticket.R
import com.velmedex.ticket.domain.CityData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SearchAdapter : BaseQuickAdapter<CityData, BaseViewHolder>(R.layout.item_section) {
    override fun convert(helper: BaseViewHolder?, item: CityData?) {
        helper?.setText(R.id.tvItem, item?.name)
    }
}
