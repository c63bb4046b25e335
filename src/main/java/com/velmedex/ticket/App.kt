/*
 * Application subclass that stores itself in the static instance after the base onCreate runs,
 * then starts the Umeng analytics SDK. The SDK gets an app key from this app's manifest meta-data,
 * the channel name that Walle reads from the installed package, and the phone device type.
 */
package com.velmedex.ticket

import android.content.pm.PackageManager
import com.velmedex.adl.AdlApplication
import com.meituan.android.walle.WalleChannelReader
import com.umeng.commonsdk.UMConfigure

class App : AdlApplication() {

    override fun onCreate() {
        setDefaultMilliseconds(10000)
        super.onCreate()
        instance = this
        UMConfigure.init(this, getAppkey(), WalleChannelReader.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, null);
    }



    private fun getAppkey(): String {
        //获取友盟AppKey,从AndroidManifest.xml文件中获取
        val appInfo = packageManager.getApplicationInfo(
            packageName,
            PackageManager.GET_META_DATA
        )
        return appInfo.metaData.getString("UMENG_APPKEY")
    }

    companion object {
        /**
         * Set only in onCreate, so it stays null until the application object has been created.
         */
        var instance: App? = null
            private set

    }


}
