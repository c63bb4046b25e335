/*
 * Rescales display metrics so that the screen width equals a fixed number of dp units, and
 * converts dp or sp values to pixels. setCustomDensity captures the device's own densities once,
 * then overwrites both the application and the activity metrics.
 */
package com.velmedex.ticket.utils

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics

/**
 * A tool class for converting a density unit to pixel
 */
object DensityUtil {
    private var sNoncompatDensity: Float = 0f
    private var sNoncompatScaledDensity: Float = 0f

    fun setCustomDensity(activity: Activity, application: Application, calcW: Int) {
        val displayMetrics = application.resources.displayMetrics

        // Zero marks that the original densities have not been captured yet, so this block and the
        // callback registration run only once.
        if (sNoncompatDensity == 0f) {
            sNoncompatDensity = displayMetrics.density
            sNoncompatScaledDensity = displayMetrics.scaledDensity
            application.registerComponentCallbacks(object : ComponentCallbacks {
                override fun onConfigurationChanged(newConfig: Configuration?) {
                    //监听系统字体修改
                    if (newConfig != null && newConfig.fontScale > 0) {
                        sNoncompatScaledDensity = application.resources.displayMetrics.scaledDensity
                    }
                }

                override fun onLowMemory() {

                }
            })
        }
        //以宽度为准
        val targetDensity = displayMetrics.widthPixels / calcW.toFloat()
        // With a 1080px width and calcW 360, targetDensity is 3.0; an original density of 2.75 and
        // a scaled density of 3.3 give a font ratio of 1.2, so the scaled density becomes 3.6.
        val targetScaleDensity = targetDensity * (sNoncompatScaledDensity / sNoncompatDensity)
        // The baseline dpi is 160, so density 3 gives 480.
        val targetDensityDpi = (DisplayMetrics.DENSITY_DEFAULT * targetDensity).toInt()

        //设置目标值
        displayMetrics.run {
            density = targetDensity
            densityDpi = targetDensityDpi
            scaledDensity = targetScaleDensity
        }

        //设置activity的也一同修改
        activity.resources.displayMetrics.run {
            density = targetDensity
            densityDpi = targetDensityDpi
            scaledDensity = targetScaleDensity
        }
    }

    fun dip2px(dipValue: Float): Float {
        // The added 0.5 makes truncation round: 10dp at a scale of 1.5 gives 15.5, truncated to
        // 15.
        val scale = Resources.getSystem().displayMetrics.density
        return dipValue * scale + 0.5f
    }


    fun sp2px(spValue: Float): Float {
        val scale = Resources.getSystem().displayMetrics.scaledDensity
        return spValue * scale + 0.5f
    }

    /**
     * Reads the application metrics, which report pixels, not dp.
     */
    fun screenWidth(application: Application): Int {
        val displayMetrics = application.resources.displayMetrics
        return displayMetrics.widthPixels
    }
}
