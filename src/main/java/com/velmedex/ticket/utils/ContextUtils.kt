/*
 * Context shortcuts for opening an activity by class, showing a short toast and going to the home
 * screen.
 */
package com.velmedex.ticket.utils

import android.content.Context
import android.content.Intent
import android.widget.Toast

fun <T>Context.startAct(clazz: Class<T>){
    val intent = Intent(this, clazz)
    startActivity(intent)
}



fun showToast(context: Context, msg:String){
    Toast.makeText(context,msg,Toast.LENGTH_SHORT).show()
}



fun Context.showDesk(){
    val intent = Intent(Intent.ACTION_MAIN)
    // Needed when this context is not an activity.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    intent.addCategory(Intent.CATEGORY_HOME)
    startActivity(intent)//跳转到主屏幕
}
