/*
 * Checks the launch path: the launcher intent opens SplashActivity, which ignores Back and, after
 * 1.5 s of main-looper time, starts MainActivity and finishes. launchIntent resolves that intent
 * from the manifest, and StartApp uses it too.
 */
package com.velmedex.ticket

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import com.velmedex.ticket.ui.act.MainActivity
import com.velmedex.ticket.ui.act.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherOpensMainAfterSplash() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launchIntent()).setup().get()
        // onKeyDown returns true, so Back is consumed and the splash stays.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(splash.isFinishing)

        // Moves the looper's clock on by 1500 ms so the splash's delayed step runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}

/** The LAUNCHER activity's intent, as the package manager resolves it. */
fun launchIntent(): Intent {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    // !! fails the test if the package has no launcher activity.
    return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
}
