/*
 * Base screen that scales display density to a 360-unit-wide design before inflating the subclass
 * layout, then applies status bar styling and hands control to init. It reports resume and pause
 * to the analytics agent and keeps a single non-cancelable loading dialog, built on the first
 * showLoading and reused afterwards.
 */
package com.velmedex.ticket.ui.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.android.tu.loadingdialog.LoadingDailog
import com.velmedex.ticket.App
import com.velmedex.ticket.utils.DensityUtil
import com.umeng.analytics.MobclickAgent

abstract class BaseActivity : AppCompatActivity(){
    private var loadingDialog: LoadingDailog?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Density has to be set before setContentView so the inflated views are measured with it.
        DensityUtil.setCustomDensity(this,App.instance!!,360)
        setContentView(getLayoutRes())
        setStatusBar()
        init(savedInstanceState)

    }
    protected abstract fun getLayoutRes(): Int
    protected abstract fun init(savedInstanceState: Bundle?)
    open fun setStatusBar() {}
    fun showLoading(){
        if (loadingDialog==null){
            loadingDialog= LoadingDailog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create()
        }
        if (loadingDialog==null||!loadingDialog!!.isShowing)
            loadingDialog?.show()
    }

    fun disLoading(){
        // Dismissing is skipped while the activity is finishing, and a dialog that is not showing
        // is left alone.
        if (loadingDialog!=null&&loadingDialog!!.isShowing
            &&!isFinishing){
            loadingDialog?.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this);

    }
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this);
    }

}
