/*
 * Runs startDo only when init has prepared the views and the fragment is visible to the user,
 * whichever of the two happens last. isPrepared is cleared after startDo, so later visibility
 * changes do not repeat it until init runs again.
 */
package com.velmedex.ticket.ui.base

/**
 * 懒加载的Fragment
 *
 */
abstract class BaseLazyFragment : BaseFragment() {
    private var isPrepared: Boolean = false
    private var isVisibled: Boolean = false

    override fun init() {
        isPrepared = true
        lazyLoad()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reads userVisibleHint back after super sets it, so it equals isVisibleToUser.
        if (userVisibleHint) {
            isVisibled = true
            onVisible()
        } else {
            isVisibled = false
            onInvisible()
        }
    }

    protected open fun onVisible() {
        lazyLoad()
    }

    protected open fun lazyLoad() {
        if (!isPrepared || !isVisibled) {
            return
        }
        startDo()
        isPrepared = false
    }

    protected abstract fun startDo()
    protected open fun onInvisible() {}

}
