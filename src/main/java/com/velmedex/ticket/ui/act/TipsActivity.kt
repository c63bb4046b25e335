/*
 * Loads a help web page into the web WebView, with JavaScript and built-in pinch zoom turned on.
 * The page is laid out to fit the screen width. btnBack closes the screen, and the WebView is
 * destroyed once the activity is destroyed.
 */
package com.velmedex.ticket.ui.act

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebSettings

import com.velmedex.ticket.R
import com.velmedex.ticket.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_tips.*

class TipsActivity : BaseActivity() {
    override fun getLayoutRes(): Int {
        return R.layout.activity_tips
    }

    override fun init(savedInstanceState: Bundle?) {

        btnBack.setOnClickListener {
            finish()
        }

        @SuppressLint("SetJavaScriptEnabled")
        val webSettings = web.settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true) //支持缩放
        webSettings.builtInZoomControls = true //启用内置缩放装置
        // Pinch zoom still works while the on-screen zoom buttons stay hidden.
        webSettings.displayZoomControls = false //隐藏原生的缩放控件
        //设置排版引擎
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.loadWithOverviewMode = true //缩放至屏幕的大小
        // Together with loadWithOverviewMode, this makes a wide page start zoomed out to the
        // screen width.
        webSettings.useWideViewPort = true

        web.loadUrl(" https://kyfw.12306.cn/otn/gonggao/help.html")

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the WebView's resources after the activity itself has been torn down.
        web.destroy()
    }
}
