/*
 * Base for fragments that give a layout id and an init step. onCreateView inflates the layout
 * without attaching it to the container, and onViewCreated calls init afterwards, so init can
 * reach the inflated views.
 */
package com.velmedex.ticket.ui.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false)

    // Runs once the view exists, so init can use view.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    protected abstract fun getLayoutRes(): Int
    protected abstract fun init()
}
