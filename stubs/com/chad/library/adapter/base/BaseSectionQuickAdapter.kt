// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): only what this app calls.
package com.chad.library.adapter.base

import com.chad.library.adapter.base.entity.SectionEntity

abstract class BaseSectionQuickAdapter<T : SectionEntity<*>, K : BaseViewHolder>(
    layoutResId: Int,
    private val sectionHeadResId: Int,
    data: MutableList<T>?
) : BaseQuickAdapter<T, K>(layoutResId, data) {

    protected abstract fun convertHead(helper: K?, item: T?)

    override fun layoutFor(item: T) = if (item.isHeader) sectionHeadResId else super.layoutFor(item)

    override fun bind(helper: K, item: T) = if (item.isHeader) convertHead(helper, item) else convert(helper, item)
}
