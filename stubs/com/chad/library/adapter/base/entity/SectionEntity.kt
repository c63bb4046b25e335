// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): only what this app calls.
package com.chad.library.adapter.base.entity

abstract class SectionEntity<T> {
    var isHeader = false
    var header: String? = null
    var t: T? = null

    constructor(isHeader: Boolean, header: String) {
        this.isHeader = isHeader
        this.header = header
    }

    constructor(t: T) {
        this.t = t
    }
}
