// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): only what this app calls.
package com.chad.library.adapter.base

import android.animation.Animator
import android.animation.ObjectAnimator
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

abstract class BaseQuickAdapter<T, K : BaseViewHolder>(private val layoutResId: Int, data: MutableList<T>? = null) :
    RecyclerView.Adapter<K>() {

    var data: MutableList<T> = data ?: ArrayList()
    private var headerLayout: LinearLayout? = null
    private var listener: OnItemClickListener? = null
    private var animType = 0
    private var lastAnimPos = -1
    private val headerCount get() = if (headerLayout == null) 0 else 1

    fun interface OnItemClickListener {
        fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int)
    }

    protected abstract fun convert(helper: K?, item: T?)

    protected open fun layoutFor(item: T): Int = layoutResId

    protected open fun bind(helper: K, item: T) = convert(helper, item)

    fun replaceData(collection: Collection<T>) {
        if (collection !== data) {
            data.clear()
            data.addAll(collection)
        }
        notifyDataSetChanged()
    }

    fun addHeaderView(view: View?) {
        if (headerLayout == null) {
            headerLayout = LinearLayout(view?.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            notifyItemInserted(0)
        }
        headerLayout?.addView(view)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    fun openLoadAnimation() = openLoadAnimation(ALPHAIN)

    fun openLoadAnimation(animationType: Int) {
        animType = animationType
    }

    protected open fun startAnim(anim: Animator?, index: Int) {
        anim?.setDuration(300)?.start()
    }

    override fun getItemCount() = data.size + headerCount

    override fun getItemViewType(position: Int) =
        if (position < headerCount) HEADER_VIEW else layoutFor(data[position - headerCount])

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K {
        if (viewType == HEADER_VIEW) {
            val header = headerLayout!!
            (header.parent as? ViewGroup)?.removeView(header)
            return BaseViewHolder(header) as K
        }
        val holder = BaseViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) as K
        holder.itemView.setOnClickListener { v ->
            val pos = holder.layoutPosition - headerCount
            if (pos >= 0) listener?.onItemClick(this, v, pos)
        }
        return holder
    }

    override fun onBindViewHolder(holder: K, position: Int) {
        if (holder.itemViewType != HEADER_VIEW) bind(holder, data[position - headerCount])
    }

    override fun onViewAttachedToWindow(holder: K) {
        super.onViewAttachedToWindow(holder)
        val index = holder.layoutPosition
        if (animType == 0 || holder.itemViewType == HEADER_VIEW || index <= lastAnimPos) return
        lastAnimPos = index
        val v = holder.itemView
        val anims = if (animType == SCALEIN) listOf(
            ObjectAnimator.ofFloat(v, "scaleX", 0.5f, 1f),
            ObjectAnimator.ofFloat(v, "scaleY", 0.5f, 1f)
        ) else listOf(ObjectAnimator.ofFloat(v, "alpha", 0f, 1f))
        anims.forEach { startAnim(it, index) }
    }

    companion object {
        private const val HEADER_VIEW = 0x10000111
        const val ALPHAIN = 1
        const val SCALEIN = 2
    }
}
