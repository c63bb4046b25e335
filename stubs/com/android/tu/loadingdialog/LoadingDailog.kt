// Stand-in for the LoadingDialog library (not served): only what this app calls.
package com.android.tu.loadingdialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class LoadingDailog(context: Context) : Dialog(context) {

    class Builder(private val context: Context) {
        private var msg = ""
        private var cancel = true
        private var outside = true

        fun setMessage(msg: String) = apply { this.msg = msg }

        fun setCancelable(b: Boolean) = apply { cancel = b }

        fun setCancelOutside(b: Boolean) = apply { outside = b }

        fun create(): LoadingDailog {
            val dialog = LoadingDailog(context)
            val pad = (16 * context.resources.displayMetrics.density).toInt()
            val content = LinearLayout(context)
            content.orientation = LinearLayout.HORIZONTAL
            content.setPadding(pad, pad, pad, pad)
            content.addView(ProgressBar(context))
            content.addView(TextView(context).apply {
                text = msg
                setPadding(pad, 0, 0, 0)
            })
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(content)
            dialog.setCancelable(cancel)
            dialog.setCanceledOnTouchOutside(outside)
            return dialog
        }
    }
}
