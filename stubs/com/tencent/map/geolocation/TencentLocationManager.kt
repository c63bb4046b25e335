// Stand-in for the Tencent location SDK (not served): last known device location plus Geocoder.
package com.tencent.map.geolocation

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import java.io.IOException

class TencentLocationManager private constructor(private val context: Context) {

    private class Result(override val city: String) : TencentLocation

    private val listeners = mutableSetOf<TencentLocationListener>()
    private val handler = Handler(Looper.getMainLooper())

    fun requestLocationUpdates(request: TencentLocationRequest, listener: TencentLocationListener): Int {
        listeners.add(listener)
        Thread {
            val city = lastLocation()?.let { cityOf(it) }
            handler.post {
                if (listener in listeners) {
                    if (city != null) listener.onLocationChanged(Result(city), TencentLocation.ERROR_OK, "")
                    else listener.onLocationChanged(Result(""), ERROR_NO_LOCATION, "no location")
                }
            }
        }.start()
        return 0
    }

    fun removeUpdates(listener: TencentLocationListener?) {
        listener?.let { listeners.remove(it) }
    }

    private fun lastLocation(): Location? = try {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time }
    } catch (e: SecurityException) {
        null
    }

    @Suppress("DEPRECATION")
    private fun cityOf(location: Location): String? = try {
        Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)
            ?.firstOrNull()?.let { it.locality ?: it.adminArea }
    } catch (e: IOException) {
        null
    }

    companion object {
        private const val ERROR_NO_LOCATION = 404
        private var instance: TencentLocationManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context) =
            instance ?: TencentLocationManager(context.applicationContext).also { instance = it }
    }
}
