// Stand-in for the XXPermissions runtime-permission helper (not served): only what this app calls.
package com.hjq.permissions

import android.Manifest

object Permission {
    object Group {
        @JvmField
        val STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}
