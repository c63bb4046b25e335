// Stand-in for the Tencent location SDK (not served): last known device location plus Geocoder.
package com.tencent.map.geolocation

class TencentLocationRequest {
    var requestLevel = 0

    companion object {
        @JvmStatic
        fun create() = TencentLocationRequest()
    }
}
