// Stand-in for the Tencent location SDK (not served): last known device location plus Geocoder.
package com.tencent.map.geolocation

interface TencentLocationListener {
    fun onLocationChanged(location: TencentLocation, error: Int, reason: String?)
    fun onStatusUpdate(name: String?, status: Int, desc: String?)
}
