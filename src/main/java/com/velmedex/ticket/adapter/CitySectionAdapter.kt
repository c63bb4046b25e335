/*
 * Sectioned city list. Header entries show their header text in the item_section_header row.
 * Ordinary entries show the name of the CityData they wrap (t) in the item_section row.
 */
package com.velmedex.ticket.adapter

import com.velmedex.ticket.R
import com.velmedex.ticket.domain.CityDataSection
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CitySectionAdapter(datas: MutableList<CityDataSection>) :
    BaseSectionQuickAdapter<CityDataSection, BaseViewHolder>(
        R.layout.item_section,
        R.layout.item_section_header,
        datas
    ) {

    override fun convertHead(helper: BaseViewHolder?, item: CityDataSection?) {
        helper?.setText(R.id.tvHead, item?.header)
    }

    override fun convert(helper: BaseViewHolder?, item: CityDataSection?) {
        helper?.setText(R.id.tvItem, item?.t?.name)
    }
}
