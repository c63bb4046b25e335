/*
 * Shows a full-screen splash image loaded with Glide. After 1500 ms it leaves full-screen mode,
 * starts MainActivity and finishes itself. The back key is ignored for the whole time the splash
 * is showing.
 */
package com.velmedex.ticket.ui.act

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.view.WindowManager

import com.velmedex.ticket.R
import com.velmedex.ticket.utils.startAct
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)
        Glide.with(this).load(R.mipmap.splash).into(imageView5)


        // The delayed task runs on imageView5's message queue 1500 ms after creation.
        imageView5.postDelayed({
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
            )
            startAct(MainActivity::class.java)
            finish()
        }, 1500)

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes back, so the user cannot leave the splash early.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }
}
