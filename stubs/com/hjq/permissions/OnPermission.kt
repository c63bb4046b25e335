// Stand-in for the XXPermissions runtime-permission helper (not served): only what this app calls.
package com.hjq.permissions

interface OnPermission {
    fun hasPermission(granted: MutableList<String>?, isAll: Boolean)
    fun noPermission(denied: MutableList<String>?, quick: Boolean)
}
