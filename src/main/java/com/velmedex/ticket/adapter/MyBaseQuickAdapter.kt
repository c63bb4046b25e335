/*
 * Base for quick adapters that staggers item animations. Indices 0 to 7 are delayed 150 ms per
 * step, so index 3 waits 450 ms; later indices keep whatever delay the base startAnim left.
 */
package com.velmedex.ticket.adapter

import android.animation.Animator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

abstract class MyBaseQuickAdapter<T, K : BaseViewHolder>(res: Int) : BaseQuickAdapter<T, K>(res) {
    override fun startAnim(anim: Animator?, index: Int) {
        super.startAnim(anim, index)
        //前8个依次延迟启动
        if (index < 8 && anim != null)
            anim.startDelay = index * 150L
    }
}
