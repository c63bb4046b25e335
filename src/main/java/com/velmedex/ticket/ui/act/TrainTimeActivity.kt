/*
 * Shows a full-screen list of the numbers 0 to 20 through TimeAdapter, with a close button that
 * finishes the activity.
 */
package com.velmedex.ticket.ui.act

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView

import com.velmedex.ticket.R
import com.velmedex.ticket.adapter.TimeAdapter

import java.util.ArrayList

class TrainTimeActivity : Activity() {
    private var mAdapter: TimeAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_train_time)
        // The window fills the screen in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Closing only finishes this activity, which returns to whichever screen started it.
        findViewById<ImageView>(R.id.btnClose).setOnClickListener { finish() }
        setupRv()
    }

    private fun setupRv() {
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this@TrainTimeActivity)
        mAdapter = TimeAdapter()
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
        mAdapter?.openLoadAnimation()

        val list = ArrayList<Int>()
        // 0..20 is inclusive, so the list holds 21 items.
        for (i in 0..20) {
            list.add(i)
        }
        mAdapter?.replaceData(list)
    }
}
