/*
 * Checks that an activity reports resume and pause to the analytics agent. Robolectric replaces
 * MobclickAgent's static onResume and onPause with Agent's, which record each call with the
 * activity's class name.
 */
package com.velmedex.ticket

import android.content.Context
import com.umeng.analytics.MobclickAgent
import com.velmedex.ticket.ui.act.TipsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * instrumentedPackages lets Robolectric shadow the library's classes, which lie outside android.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AnalyticsTest.Agent::class], instrumentedPackages = ["com.umeng.analytics"])
class AnalyticsTest {
    /** Records what the analytics agent is told. */
    @Implements(MobclickAgent::class)
    object Agent {
        /**
         * Lives in an object, so it keeps its entries for the whole run.
         */
        val reports = mutableListOf<String>()

        @Implementation
        @JvmStatic
        fun onResume(context: Context) {
            reports.add("resume " + context.javaClass.simpleName)
        }

        @Implementation
        @JvmStatic
        fun onPause(context: Context) {
            reports.add("pause " + context.javaClass.simpleName)
        }
    }

    @Test
    fun activitiesReportResumeAndPause() {
        // setup runs create, start and resume, and pause follows, so the agent should see exactly
        // one resume and then one pause.
        Robolectric.buildActivity(TipsActivity::class.java).setup().pause()
        assertEquals(listOf("resume TipsActivity", "pause TipsActivity"), Agent.reports)
    }
}
