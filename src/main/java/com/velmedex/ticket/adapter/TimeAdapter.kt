/*
 * Adapter for item_rv_time rows whose convert binds nothing, so each row shows only its layout's
 * own content.
 */
package com.velmedex.ticket.adapter

import com.velmedex.ticket.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TimeAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_rv_time) {
    override fun convert(helper: BaseViewHolder?, item: Any?) {
    }
}
