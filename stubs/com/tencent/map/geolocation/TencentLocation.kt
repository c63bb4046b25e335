// Stand-in for the Tencent location SDK (not served): last known device location plus Geocoder.
package com.tencent.map.geolocation

interface TencentLocation {
    val city: String

    companion object {
        const val ERROR_OK = 0
    }
}
