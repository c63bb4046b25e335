// Stand-in for the maker's ad library base Application (not served): only what this app calls.
package com.velmedex.adl

import android.app.Application

open class AdlApplication : Application() {
    protected var defaultTimeoutMs = 0

    fun setDefaultMilliseconds(ms: Int) {
        defaultTimeoutMs = ms
    }
}
